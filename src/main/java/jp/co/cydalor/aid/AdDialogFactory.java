package jp.co.cydalor.aid;

import android.app.Dialog;

/**
 * Creates the ad dialog of one creative style.
 */
interface AdDialogFactory {
	/**
	 * Gets the controller and the dialog type and returns a new dialog for them.
	 */
	Dialog createDialog(AdController controller, AdController.DialogType type);
}
