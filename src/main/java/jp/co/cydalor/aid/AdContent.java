/*
 * Holds one ad's texts, keyed by the internal strings of TextName, and an ordered list of images
 * with a display delay for each image. setTexts replaces the whole text map. addImage appends to
 * parallel arrays that grow on demand, and getImageAt and getDelayAt read them back by index
 * within the count added so far.
 */
package jp.co.cydalor.aid;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 広告内容を表すクラスです。
 */
public class AdContent {
	
	/**
	 * 広告内容の種類を指定する名前です。 これらを getTextNamed(-) の引数として、目的の文字列を取得できます。
	 */
	public static enum TextName {
		/** "check now"などの、ダウンロードボタンの表示を表します。 */
		BUTTON_TEXT("button_text"),
		
		/** "Special Offer"などの、ダイアログのタイトル部分を表します。 */
		DIALOG_TITLE("dialog_title"),
		
		/** "Lorem Ipsūm …"などの、説明文を表します。 */
		DESCRIPTION("description");
		
		TextName(String name) {
			internalName = name;
		}
		
		String internalName;
	};
	
	private AdController.CreativeStyle _creativeStyle;
	private Bitmap[] _images;
	private int[] _delays;
	private Map<String, String> _texts;

	private int _numImages;

	/**
	 * Plain-text ads start with no image capacity, and other styles start with room for one image.
	 */
	AdContent(AdController.CreativeStyle style) {
		_creativeStyle = style;
		if(style != AdController.CreativeStyle.PLAIN_TEXT) {
			_images = new Bitmap[1];
			_delays	= new int[1];
		} else {
			_images = new Bitmap[0];
			_delays	= new int[0];
		}
		_numImages = 0;
		_texts = new HashMap<String, String>(5);
	}
	
	/**
	 * Copies src into the existing map and drops earlier entries, so later changes to src do not
	 * reach this object.
	 */
	void setTexts(Map<String, String> src) {
		_texts.clear();
		_texts.putAll(src);
	}
	
	/**
	 * このクラスが保持する広告内容の種類を返します。
	 * @return 広告内容を表す定数 {@link AdController.CreativeStyle}
	 */
	AdController.CreativeStyle getCreativeStyle() { return _creativeStyle; }

	/**
	 * 広告文字列を返します。
	 * @param index 文字列定数 e.g. {@link TextName#BUTTON_TEXT}
	 * @return 指定された名前の文字列。無い場合は null
	 */
	public String getTextNamed(TextName index) {
		// A null name gives null, and so does a name that has no entry.
		if(index == null)
			return null;
		
		return _texts.get(index.internalName);
	}
	
	public int getTextCount() {
		return _texts.size() ;
	}

	/**
	 * @param delay 次の画像への切替間隔
	 */
	synchronized void addImage(Bitmap theImage, int delay) {
		// When full, both arrays grow to count + 5. For example, a non-plain ad with capacity 1
		// grows to 6 on its second image, and a plain-text ad with capacity 0 grows to 5 on its
		// first. The two arrays always keep the same length.
		if(_images.length < _numImages + 1) {
			Bitmap[] bs	= new Bitmap[_numImages + 5];	//growing
			System.arraycopy(_images, 0, bs, 0, _numImages);
			_images	= bs;

			int[] is	= new int[_numImages + 5];
			System.arraycopy(_delays, 0, is, 0, _numImages);
			_delays	= is;
		}
		_images[_numImages] = theImage;
		_delays[_numImages] = delay;
		_numImages ++;
	}

	public int getImageCount() {
		return _numImages;
	}
	
	/**
	 * 配列の index 番目のBitmapを返します。
	 * @throws IndexOutOfBoundsException 指定されたインデックスが正しい範囲以外の場合
	 */
	public Bitmap getImageAt(int index) {
		// Only indexes below the number of added images are valid, even when the array has spare
		// capacity.
		if(index >= _numImages || index < 0)
			throw new IndexOutOfBoundsException("wrong index:" + index);
		return _images[index];
	}
		
	public String toString() {
		return super.toString()
			+ "{images#: " + _numImages
			+ ", texts:'" + _texts + "'}";
	}

	public int getDelayAt(int index) {
		if(index >= _numImages || index < 0) {
			throw new IndexOutOfBoundsException("wrong index:" + index);
		}
		return _delays[index];
	}
}
