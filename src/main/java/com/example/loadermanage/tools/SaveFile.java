package com.example.loadermanage.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SaveFile {
	/**
	 * Writes text to the files dir plus name, so name starts with "/". A failed write is only
	 * logged and leaves any earlier file.
	 */
	public static void saveFile(Context context, String name, String text) {
		try (FileOutputStream out = new FileOutputStream(context.getFilesDir() + name)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
