/*
 * Immutable, serializable value for one cabin option: four strings set once in the constructor and
 * never changed. Price, discount and ticket count stay as text, so a reader must parse them before
 * doing any arithmetic.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;

/**
 * 航班的一个舱位：舱位名、票价（整数元）、折扣、余票
 */
public class FlightCabinInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cabin;
	private String price;
	private String discount;
	private String tickets;

	public FlightCabinInfo(String cabin, String price, String discount, String tickets) {
		this.cabin = cabin;
		this.price = price;
		this.discount = discount;
		this.tickets = tickets;
	}

	public String getCabin() {
		return cabin;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTickets() {
		return tickets;
	}
}
