package cn.smssdk.gui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileOperate {
	/**
	 * Ends with "/" so it can be compared directly with a parent path cut just after its last
	 * slash, as MoveFile does.
	 */
	public final static String FilePath = Environment.getExternalStorageDirectory().getPath() + "/DalronexSmart/";
	/**
	 * Same folder without the trailing slash, used only to create it.
	 */
	public final static String FilePath2 = Environment.getExternalStorageDirectory().getPath() + "/DalronexSmart";
	// 0外部存储，1内部存储
	private int Storage = 0;
	private final int EncodeStart = 15;
	private Context mContext = null;

	public FileOperate(Context mContext) {
		this.mContext = mContext;
		File f = new File(FilePath2);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * True only when the file opens and reports more than 10 bytes available; missing, unreadable
	 * or tiny files count as absent.
	 */
	public boolean FileExist(String Path) {

		try {
			FileInputStream fis;
			// Storage is never reassigned here, so Path is always opened as a plain file path.
			if (Storage == 0)
				fis = new FileInputStream(new File(Path));
			else
				fis = mContext.openFileInput(Path);

			if (fis.available() > 10) {
				fis.close();
				return true;
			}
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 写操作
	public int WriteFile(byte[] data, String Path) {
		// Returns 0 for null data or a failed write; otherwise 1.
		if (data == null) {
			return 0;
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(Path));
				fos.write(data);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e2) {
					}
				return 0;
			}
		}
		return 1;
	}

	// 每个字节与(下标+15)按位异或，加密解密相同
	public void EncodeAndDecodeBytes(byte[] data) {

		// Byte i is XORed with (byte)(i + 15): key bits of 0 keep the data bit, 1 flips it.
		// Example: index 0, key 0x0F, 0x41 becomes 0x4E and back. The key repeats every 256 bytes.
		for (int i = 0; i < data.length; i++) {
			byte temp = data[i];
			byte temp2 = (byte) (i + EncodeStart);
			data[i] = (byte) 0;
			for (int j = 0; j < 8; j++) {
				if (((temp2 >> j) & 0x1) == 0) {
					data[i] |= (byte) (((temp >> j) & 0x1) << j);
				} else {
					data[i] |= (byte) (((byte) ((temp >> j) & 0x1) == 1 ? 0 : 1) << j);
				}
			}
		}

	}

	// 读取Assets资源
	public byte[] ReadRfAssetsFile(String Name) {

		byte[] out = null;
		AssetManager asm = mContext.getAssets();
		try {
			InputStream is = asm.open(Name);
			// Null for an empty asset or on error; asset bytes are returned undecoded.
			if (is.available() < 1) {
				is.close();
			} else {
				byte[] indata = new byte[is.available()];
				while (is.read(indata) != -1)
					;
				out = indata;
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;

	}

	// 读文件并解密
	public byte[] ReadRfFile(String Path) {
		byte[] out = null;
		try {

			FileInputStream fis;
			if (Storage == 0)
				fis = new FileInputStream(new File(Path));
			else
				fis = mContext.openFileInput(Path);
			// Null for an empty file or on error; otherwise the contents are decoded.
			if (fis.available() < 1) {
				fis.close();
			} else {
				byte[] indata = new byte[fis.available()];
				while (fis.read(indata) != -1)
					;
				EncodeAndDecodeBytes(indata);
				out = indata;
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * 复制文件
	 */
	public void CopyFile(String Path) {

		// The copy stays in the same folder: "/d/a.txt" tries "/d/a1.txt", "/d/a2.txt", and so on,
		// taking the first that FileExist reports absent.
		String Root = Path.substring(0, Path.lastIndexOf("/") + 1);
		int I = Path.lastIndexOf("/");
		if (I >= 0) {
			String name = Path.substring(I + 1, Math.max(I + 1, Path.lastIndexOf(".")));
			I = Path.lastIndexOf(".");
			if (I >= 0) {
				String Fix = Path.substring(I, Path.length());

				int i = 1;
				String NewPath = null;
				do {
					NewPath = Root + name + i + Fix;
					i++;
				} while (i <= 1000 && FileExist(NewPath));
				byte[] indata = ReadRfFile(Path);
				if (indata != null) {
					EncodeAndDecodeBytes(indata);
					WriteFile(indata, NewPath);
				}

			}
		}
	}

	/**
	 * 移动文件
	 * 
	 */
	public void MoveFile(String Path) {
		String Root = Path.substring(0, Path.lastIndexOf("/") + 1);
		int I = Path.lastIndexOf("/");
		if (I >= 0) {
			String name = Path.substring(I + 1, Math.max(I + 1, Path.lastIndexOf(".")));
			I = Path.lastIndexOf(".");
			if (I >= 0) {
				String Fix = Path.substring(I, Path.length());

				String NewPath = FilePath + name + Fix;

				// Skipped when the source already sits in the app folder or the destination
				// exists.
				if (Root.equals(FilePath) || FileExist(NewPath))
					return;

				byte[] indata = ReadRfFile(Path);
				if (indata != null)
					EncodeAndDecodeBytes(indata);
				if (indata == null || WriteFile(indata, NewPath) != 1)
					return;

				File fil = new File(Path);
				try {
					if (fil.isFile() && fil.exists())
						fil.delete();
				} catch (Exception e) {
				}

			}
		}

	}

	// 从assets读取图片文件
	public Drawable GetDrawableByNum(int num) {
		Drawable out = null;
		AssetManager asm = mContext.getAssets();
		try {
			InputStream is = asm.open("button_" + num + "@2x.vz");
			byte[] indata = new byte[is.available()];
			while (is.read(indata) != -1)
				;
			is.close();
			EncodeAndDecodeBytes(indata);
			out = new BitmapDrawable(BitmapFactory.decodeByteArray(indata, 0, indata.length));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}
}
