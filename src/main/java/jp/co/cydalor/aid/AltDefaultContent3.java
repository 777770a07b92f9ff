/*
 * Alternative ad content whose texts come from AltDefaultContent3Texts at construction.
 */
package jp.co.cydalor.aid;

class AltDefaultContent3 extends AdContent {
	
	AltDefaultContent3(AdController.CreativeStyle _creativeStyle) {
		super(_creativeStyle);
		
		setTexts(new AltDefaultContent3Texts(this));
		
	}
}
