/*
 * Builds the bytes of a receipt: GBK-encoded text lines from the print info, then, if a signature
 * bitmap is given, a raster image command with one bit per pixel, then a final newline.
 */
package com.vallanor.impay.blue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vallanor.impay.data.DevPrintInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * M361 刷卡器打印小票的数据:GBK 文字行,后接持卡人签名(ESC/POS "GS v 0" 单色位图)。
 */
public class ReceiptUtility {

	private static final Charset GBK = Charset.forName("GBK");

	public static byte[] genReceipt(Context context, DevPrintInfo info, Bitmap sign) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String text = info.getTitle() + "\n终端号:" + info.getPsamNo() + "\n卡号:" + info.getCardNo() + "\n交易类型:"
				+ info.getType() + "\n流水号:" + info.getTransLogo() + "\n日期:" + info.getDate() + "\n金额:"
				+ info.getAmount() + "\n持卡人签名:\n";
		out.write(text.getBytes(GBK), 0, text.getBytes(GBK).length);
		if (sign != null) {
			// w is bytes per row, rounded up: a 100-pixel-wide signature needs (100+7)/8 = 13
			// bytes. The header stores width and height low byte first.
			int w = (sign.getWidth() + 7) / 8, h = sign.getHeight();
			out.write(new byte[] { 0x1D, 0x76, 0x30, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8) }, 0, 8);
			for (int y = 0; y < h; y++) {
				for (int bx = 0; bx < w; bx++) {
					int b = 0;
					for (int i = 0; i < 8; i++) {
						int x = bx * 8 + i;
						// 深色像素打黑点
						if (x < sign.getWidth() && Color.red(sign.getPixel(x, y)) < 128) {
							b |= 0x80 >> i;
						}
					}
					out.write(b);
				}
			}
		}
		out.write('\n');
		return out.toByteArray();
	}
}
