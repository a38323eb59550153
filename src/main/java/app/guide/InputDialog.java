/*
 * Builds an AlertDialog from an inflated layout that holds a message view and one text field
 * pre-filled with text. The builder itself listens to both buttons and passes the field's text to
 * the subclass's onConfirm when OK is pressed.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrano.games.kidsMathIta.R;

/**
 * One-field text dialog. Subclasses implement onConfirm to receive the entered text.
 */
public abstract class InputDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener
{
  public final EditText textInput;
  public final TextView messageView;
  
  public InputDialog(Context context, String title, String message,
      String text, boolean showcancel) {
    super(context);
    LayoutInflater factory = LayoutInflater.from(context);
    // Inflated without a parent; setView attaches it to the dialog.
    View view = factory.inflate(R.layout.alert_dialog_input, null);
    setView(view);
    textInput = (EditText) view.findViewById(R.id.textField);
    textInput.setText(text);
    messageView = (TextView) view.findViewById(R.id.message);
    if (title != null)
      setTitle(title);
    // A null message leaves the layout's own text in place.
    if (message != null)
      messageView.setText(message);
    setPositiveButton("ok", this);
    if (showcancel)
      setNegativeButton("cancel", this);
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // OK calls dismiss only when onConfirm returns true, while cancel dismisses without calling
    // onConfirm.
    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
      if (onConfirm(textInput.getText().toString()))
        dialog.dismiss();
    }
    else {
      dialog.dismiss();
    }
  }
  
  public abstract boolean onConfirm(String text);
}
