package com.sj4399.pay.model;

/**
 * One charge: the amount, the game server (sent only when above zero) and the game's mark.
 */
public class Order {

	private int amount;
	/**
	 * Starts at 0, the value that leaves the server out of a charge.
	 */
	private int server;
	private String mark;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getServer() {
		return server;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
