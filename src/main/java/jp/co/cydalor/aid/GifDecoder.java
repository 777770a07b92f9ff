/*
 * Reads a GIF stream in one pass. The header sets the canvas size and an optional global palette,
 * then blocks are handled until the trailer. A graphic control extension sets the disposal, delay
 * and transparent index for the next image only. Each image is LZW-decoded, painted onto one
 * shared ARGB canvas, copied into a frame bitmap and then disposed as asked. An I/O or runtime
 * failure, or zero frames, gives a format error, and frames decoded before an error stay in the
 * list.
 */
package jp.co.cydalor.aid;

import android.graphics.Bitmap;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a, animated or not) into full-size frames with their delays.
 */
class GifDecoder {
	static final int STATUS_OK = 0;
	static final int STATUS_FORMAT_ERROR = 1;
	static final int STATUS_OPEN_ERROR = 2;

	/** 0 when the stream was decoded */
	int status;

	/**
	 * LZW codes are at most 12 bits wide, so the string tables need 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private InputStream in;
	private int width;
	private int height;
	private int[] globalTable;
	private int[] canvas;
	private final byte[] block = new byte[256];
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	// graphic control of the next image
	private int dispose;
	private int delay;
	/**
	 * -1 means no transparent index; colour indexes run from 0 to 255, so -1 never matches one.
	 */
	private int transIndex = -1;

	int read(InputStream is) {
		frames.clear();
		delays.clear();
		// read can be called again: the lists are cleared and the status is reset on each call.
		status = STATUS_OK;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		in = is;
		try {
			readHeader();
			readContents();
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		} catch (RuntimeException e) {
			// Runtime errors from malformed data, such as an index out of range, are folded into
			// the same status.
			status = STATUS_FORMAT_ERROR;
		}
		// A stream that reaches its trailer without any image still counts as a failure.
		if (frames.isEmpty()) {
			status = STATUS_FORMAT_ERROR;
		}
		return status;
	}

	int getFrameCount() {
		return frames.size();
	}

	Bitmap getFrame(int n) {
		return frames.get(n);
	}

	/** delay after frame n, in ms */
	int getDelay(int n) {
		return delays.get(n);
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private int readShort() throws IOException {
		// Shorts are little-endian: the bytes 0x40 then 0x01 give 0x140, which is 320.
		return readByte() | (readByte() << 8);
	}

	/** reads one data sub-block into block, returns its length (0 ends a sequence) */
	private int readBlock() throws IOException {
		int n = readByte();
		int off = 0;
		// InputStream.read may return fewer bytes than asked, so this loops until the whole
		// sub-block is in. At most 255 bytes arrive, which fits block.
		while (off < n) {
			int r = in.read(block, off, n - off);
			if (r < 0) {
				throw new EOFException();
			}
			off += r;
		}
		return n;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int[] readColorTable(int size) throws IOException {
		// The table always has 256 entries, so any 8-bit index is in range even when fewer colours
		// are declared. Entries left unset stay 0, which is transparent black.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			// Alpha is forced to opaque, so only the transparent index and disposal leave
			// see-through pixels.
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		// Only the "GIF" prefix is checked; the three version bytes are read and ignored.
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		if (!id.toString().startsWith("GIF")) {
			throw new IOException("not a GIF");
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index: disposed areas become transparent instead
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits n give 2 << n colours, so n = 2 gives 8.
			globalTable = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
	}

	private void readContents() throws IOException {
		while (true) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					readGraphicControl();
				} else {
					// Any other extension, after its label is read, is skipped sub-block by
					// sub-block.
					skipBlocks();
				}
			} else if (code == 0x3B) {
				return;
			} else {
				throw new IOException("unknown block " + code);
			}
		}
	}

	private void readGraphicControl() throws IOException {
		// The control block carries packed flags, a two-byte delay and the transparent index, in
		// that order.
		readBlock();
		int packed = block[0] & 0xff;
		dispose = (packed >> 2) & 7;
		// The delay is stored in hundredths of a second, so a stored 5 becomes 50 ms.
		delay = ((block[1] & 0xff) | ((block[2] & 0xff) << 8)) * 10;
		transIndex = (packed & 1) != 0 ? (block[3] & 0xff) : -1;
		// Consumes the zero-length sub-block that ends the extension.
		skipBlocks();
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		// A local table replaces the global one for this image only.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no colour table");
		}
		boolean interlaced = (packed & 0x40) != 0;
		byte[] pixels = decodeImageData(iw * ih);
		// Disposal 3 restores the canvas as it was before this image, so a copy is taken before
		// painting.
		int[] previous = dispose == 3 ? canvas.clone() : null;

		// interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1
		int pass = 0;
		int step = interlaced ? 8 : 1;
		int line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				// The while loop steps past passes that have no rows in short images. With ih =
				// 10, the rows come in the order 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
				while (line >= ih && pass < 3) {
					pass++;
					line = 8 >> pass;
					step = pass == 1 ? 8 : 8 >> (pass - 1);
				}
				row = line;
				line += step;
			}
			int y = iy + row;
			// Rows and columns outside the logical screen are clipped rather than written.
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xff;
				// A transparent pixel leaves the earlier canvas content showing through.
				if (index != transIndex) {
					canvas[y * width + ix + j] = table[index];
				}
			}
		}
		// Each frame is a snapshot of the whole canvas, so a small patch still gives a complete
		// picture.
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);

		if (dispose == 2) {
			for (int y = iy; y < iy + ih && y < height; y++) {
				for (int x = ix; x < ix + iw && x < width; x++) {
					// Disposal 2 clears this image's rectangle to transparent, not to the
					// background colour.
					canvas[y * width + x] = 0;
				}
			}
		} else if (dispose == 3) {
			canvas = previous;
		}
		// These values apply to one image only. Resetting them gives a following image without its
		// own extension no delay and no transparency.
		dispose = 0;
		delay = 0;
		transIndex = -1;
	}

	/** LZW-decodes the image data sub-blocks into count colour indexes */
	private byte[] decodeImageData(int count) throws IOException {
		int minCodeSize = readByte();
		// With minCodeSize 8, clear is 256, end is 257 and the first free code is 258; codes start
		// 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		byte[] out = new byte[count];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		// The stack has one extra slot for the first index pushed in the special case below.
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int available = clear + 2;
		int old = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int blockLen = 0;
		int blockPos = 0;
		int n = 0;
		boolean terminated = false;
		decode:
		while (n < count) {
			while (bits < codeSize) {
				if (blockPos == blockLen) {
					blockLen = readBlock();
					blockPos = 0;
					// A zero-length sub-block ends the data early. The rest of out stays 0, and
					// since the terminator is already read, no skip is needed afterwards.
					if (blockLen == 0) {
						terminated = true;
						break decode;
					}
				}
				// Codes are packed least significant bit first, so each new byte goes above the
				// bits already held.
				datum |= (block[blockPos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is emitted directly as its single index, and no table
			// entry is added.
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int inCode = code;
			int top = 0;
			// A code not yet in the table decodes to old's string plus that string's first index.
			// If old is "A B", the new code gives "A B A".
			if (code >= available) {
				// the code being defined now: old's string plus its own first index
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain and pushes suffixes, so the string comes out reversed and the
			// pop below restores its order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < MAX_CODES) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// The width grows when the next code no longer fits: at 9 bits, reaching 512
				// switches to 10. After 4096 codes the table and the width stay fixed until a
				// clear.
				if (available == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = inCode;
			// Output stops at count, so surplus indexes from a bad stream are dropped.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		// When the end code or count stops decoding, the remaining sub-blocks and their terminator
		// are skipped.
		if (!terminated) {
			skipBlocks();
		}
		return out;
	}
}
