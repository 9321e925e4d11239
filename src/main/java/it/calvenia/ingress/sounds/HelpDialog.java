/*
 * Builds a plain AlertDialog from two string resource ids fixed at construction. The public
 * no-argument constructor, which the framework uses to recreate a fragment, picks the help pair.
 * The package-private one lets subclasses pass their own pair.
 */
package it.calvenia.ingress.sounds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Shows a title and a text from the resources; the help text by default. AboutDialog and
 * ChangelogDialog show theirs the same way.
 */
public class HelpDialog extends SherlockDialogFragment {

	private final int titleId, textId;

	public HelpDialog() {
		this(R.string.action_help, R.string.help_text);
	}

	HelpDialog(int titleId, int textId) {
		this.titleId = titleId;
		this.textId = textId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The ids are turned into text against the attached activity only now, when the dialog is
		// first shown or recreated.
		return new AlertDialog.Builder(getActivity())
		.setTitle(titleId)
		.setMessage(textId)
		.create();
	}
}
