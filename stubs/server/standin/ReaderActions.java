package standin;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Card-reader actions: the balance of a card read through a reader (or typed in), and the terminal (PSAM) check
 * of the reader found by the self-check. Card data from a reader comes as "FA"/"FB" + "ksn|pan|expiry|track2"
 * (the reader stand-in's data block) with the fixed password 000000; a typed card comes as its bare number with
 * the card's PIN. A card the bank doesn't know is refused, never given a default balance.
 */
public final class ReaderActions {
	private static final Map<Backend, ReaderActions> OF = Collections.synchronizedMap(new WeakHashMap<Backend, ReaderActions>());

	/** A card the bank knows: its balance in fen and its PIN. */
	private static final class Card {
		long balance;
		String pin;
	}

	private final Map<String, Card> cards = new ConcurrentHashMap<String, Card>();
	/** Terminals (PSAM ids) and the user each one is bound to. */
	private final Map<String, String> terminals = new ConcurrentHashMap<String, String>();

	private final Backend b;

	private ReaderActions(Backend b) {
		this.b = b;
	}

	/** A bank card, by its number, with its balance (fen) and PIN. */
	public static void bankCard(Backend b, String cardNo, long balance, String pin) {
		Card c = new Card();
		c.balance = balance;
		c.pin = pin;
		OF.get(b).cards.put(cardNo, c);
	}

	/** Pay by card (PayActions): takes fen from the card, with its PIN or a reader's fixed one; the refusal, or null once taken. */
	static Backend.Answer charge(Backend b, String cardNo, boolean fromReader, String password, long fen) {
		Card card = OF.get(b).cards.get(cardNo);
		if (card == null) {
			return Backend.Answer.fail("0005", "无此卡号");
		}
		if (!(fromReader ? "000000" : card.pin).equals(password)) {
			return Backend.Answer.fail("0006", "密码错误");
		}
		synchronized (card) {
			if (card.balance < fen) {
				return Backend.Answer.fail("0008", "卡内余额不足");
			}
			card.balance -= fen;
		}
		return null;
	}

	/** Money paid into a card (PayActions' rapid collection): a card the bank knows gets the fen. */
	static void credit(Backend b, String cardNo, long fen) {
		Card card = OF.get(b).cards.get(cardNo);
		if (card != null) {
			synchronized (card) {
				card.balance += fen;
			}
		}
	}

	static void register(Backend b) {
		ReaderActions r = new ReaderActions(b);
		OF.put(b, r);
		b.action("BankCardBalance", r::balance);
		b.action("YJGetPsamStatus", r::psamStatus);
	}

	private Backend.Answer balance(Backend.Request req) {
		if (b.user(req.get("mobileNo")) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		String info = req.get("cardInfo");
		boolean fromReader = info.startsWith("FA") || info.startsWith("FB");
		String cardNo = info;
		if (fromReader) {
			String[] data = info.substring(2).split("\\|", -1);
			if (data.length < 4 || data[0].isEmpty()) {
				return Backend.Answer.fail("0004", "刷卡数据不合法");
			}
			cardNo = data[1];
		}
		Card card = cards.get(cardNo);
		if (card == null) {
			return Backend.Answer.fail("0005", "无此卡号");
		}
		if (!(fromReader ? "000000" : card.pin).equals(req.get("cardPassword"))) {
			return Backend.Answer.fail("0006", "密码错误");
		}
		return Backend.Answer.ok().field("balanceValue", card.balance);
	}

	/** Whether the user may take payments with the terminal: a terminal is bound to the first user who checks it. */
	private Backend.Answer psamStatus(Backend.Request req) {
		String phone = req.get("phoneNum");
		if (b.user(phone) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		String psam = req.get("psamid");
		if (psam.length() != 16) {
			return Backend.Answer.fail("0004", "终端号不合法");
		}
		String owner = terminals.putIfAbsent(psam, phone);
		if (owner != null && !owner.equals(phone)) {
			return Backend.Answer.fail("0007", "该终端已绑定其他用户");
		}
		return Backend.Answer.ok();
	}
}
