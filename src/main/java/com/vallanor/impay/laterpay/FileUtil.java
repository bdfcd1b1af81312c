package com.vallanor.impay.laterpay;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 删除文件（如缓存的旧头像），文件不存在时不做处理
	 * 
	 * @param path 文件全路径
	 * @return 文件已不存在时返回true
	 */
	public static boolean delFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
