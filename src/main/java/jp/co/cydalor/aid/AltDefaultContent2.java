/*
 * Alternative ad content whose texts come from AltDefaultContent2Texts at construction.
 */
package jp.co.cydalor.aid;

class AltDefaultContent2 extends AdContent {
	
	AltDefaultContent2(AdController.CreativeStyle _creativeStyle) {
		super(_creativeStyle);
		
		setTexts(new AltDefaultContent2Texts(this));
		
	}
}
