/*
 * Holds one gift-bag record as plain strings filled through setters. GiftBagMyReceivedListAcivity
 * sets the amount, status, send date and sender, and reads them back for display.
 */
package com.vallanor.impay.giftbag;

import java.io.Serializable;

/**
 * 一个礼包（JFGetSenderTradeInfo 等的一项）：金额（分）、礼包号、状态（0/1 未打开，2 已打开，3 已入账）、
 * 礼物图片号（R.array.gift 中的序号，从 1 起）、送出与打开的日期 yyyyMMdd、时间 HHmmss、祝福语、
 * 预计入账日期、收礼人、送礼人、订单号。
 */
public class GiftBig implements Serializable {

	/**
	 * The class is Serializable so a record can travel in an Intent extra. The fixed version id
	 * keeps serialized data readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the amount as received, without conversion; the display code runs it through
	 * MoneyEncoder.EncodeFormat.
	 */
	private String bagamount;
	private String bagid;
	/**
	 * Status code as a string: "0" and "1" show a closed bag, and other values show an open one.
	 */
	private String state;
	private String giftpicid;
	private String sendbagdate;
	private String sendbagtime;
	private String openbagtime;
	private String openbagdate;
	private String sendworid;
	private String planonintoaccountdate;
	private String recever;
	private String sender;
	private String orderid;

	public String getBagamount() { return bagamount; }
	public void setBagamount(String bagamount) { this.bagamount = bagamount; }
	/**
	 * bagid, planonintoaccountdate and orderid have setters but no getters, so this class stores
	 * them but cannot return them.
	 */
	public void setBagid(String bagid) { this.bagid = bagid; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getGiftpicid() { return giftpicid; }
	public void setGiftpicid(String giftpicid) { this.giftpicid = giftpicid; }
	public String getSendbagdate() { return sendbagdate; }
	public void setSendbagdate(String sendbagdate) { this.sendbagdate = sendbagdate; }
	public String getSendbagtime() { return sendbagtime; }
	public void setSendbagtime(String sendbagtime) { this.sendbagtime = sendbagtime; }
	public String getOpenbagtime() { return openbagtime; }
	public void setOpenbagtime(String openbagtime) { this.openbagtime = openbagtime; }
	public String getOpenbagdate() { return openbagdate; }
	public void setOpenbagdate(String openbagdate) { this.openbagdate = openbagdate; }
	public String getSendworid() { return sendworid; }
	public void setSendworid(String sendworid) { this.sendworid = sendworid; }
	public void setPlanonintoaccountdate(String planonintoaccountdate) { this.planonintoaccountdate = planonintoaccountdate; }
	public String getRecever() { return recever; }
	public void setRecever(String recever) { this.recever = recever; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
}
