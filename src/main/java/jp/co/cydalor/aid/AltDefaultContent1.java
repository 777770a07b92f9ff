/*
 * Alternative ad content whose texts come from AltDefaultContent1Texts at construction.
 */
package jp.co.cydalor.aid;

class AltDefaultContent1 extends AdContent {
	
	AltDefaultContent1(AdController.CreativeStyle _creativeStyle) {
		super(_creativeStyle);
		
		setTexts(new AltDefaultContent1Texts(this));
		
	}
}
