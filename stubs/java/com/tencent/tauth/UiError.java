// Stand-in for the QQ sign-in SDK's UiError: why a QQ request failed. The stand-in's login never fails, and no caller
// reads its members, so it has none.
package com.tencent.tauth;

public class UiError {
}
