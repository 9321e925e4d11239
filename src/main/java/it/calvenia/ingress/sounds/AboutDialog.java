/*
 * Shows the about title and text through the dialog building it inherits from HelpDialog.
 */
package it.calvenia.ingress.sounds;

public class AboutDialog extends HelpDialog {

	public AboutDialog() {
		super(R.string.action_about, R.string.about_text);
	}
}
