/*
 * Checks upload file names against a fixed list of image extensions, and copies a file to a target
 * path after creating any missing parent directories.
 */
package com.evmetix.kop.framework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类
 * 
 */
public class FileUtil {
	/** 允许上传的图片扩展名 */
	private static final List<String> ALLOW_EXTS = Arrays.asList("jpg", "jpeg", "gif", "png", "bmp");

	/**
	 * 文件扩展名(不含点),没有时返回空串
	 */
	public static String getFileExt(String fileName) {
		int pos = fileName.lastIndexOf('.');
		// Only the text after the last dot counts, lowercased. So photo.tar.JPG gives jpg, and a
		// name with no dot gives an empty string, which isAllowUp rejects.
		return pos < 0 ? "" : fileName.substring(pos + 1).toLowerCase();
	}

	/**
	 * 是否为允许上传的图片类型
	 */
	public static boolean isAllowUp(String fileName) {
		return ALLOW_EXTS.contains(getFileExt(fileName));
	}

	/**
	 * 把文件复制到指定路径,目录不存在时创建
	 */
	public static void createFile(File file, String filePath) {
		File target = new File(filePath);
		// The result of mkdirs is not checked; if the directory cannot be made, the copy below
		// fails and surfaces as a RuntimeException.
		target.getParentFile().mkdirs();
		try {
			// REPLACE_EXISTING overwrites a file already at the target instead of failing.
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException("文件保存失败:" + filePath, e);
		}
	}
}
