package com.pellemex.chuzhao.personal.domain;

/**
 * A bank card row of BankAdapter: bank, card type and the (masked) card number.
 */
public class BankMessageBean {
	private String bank;
	private String card;
	/**
	 * The number is held as given; the bean does no masking itself.
	 */
	private String cardnumber;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}
}
