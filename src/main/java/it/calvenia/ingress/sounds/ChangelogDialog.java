/*
 * Shows the changelog title and text through the dialog building it inherits from HelpDialog.
 */
package it.calvenia.ingress.sounds;

public class ChangelogDialog extends HelpDialog {

	public ChangelogDialog() {
		super(R.string.action_changelog, R.string.changelog_text);
	}
}
