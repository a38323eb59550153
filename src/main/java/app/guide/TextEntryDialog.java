/*
 * Builds an alert dialog with two text fields and an optional message, and hands the entered pair
 * to a subclass's onConfirm. OK keeps the dialog open until onConfirm accepts the input; cancel,
 * when shown, always closes it.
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

public abstract class TextEntryDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener
{
  public final EditText startInput;
  public final EditText endInput;
  public final TextView messageView;
  
  public TextEntryDialog(Context context, String title, String message,
      String start, String end, boolean showcancel) {
    super(context);
    LayoutInflater factory = LayoutInflater.from(context);
    View view = factory.inflate(R.layout.alert_dialog_text_entry, null);
    setView(view);
    startInput = (EditText) view.findViewById(R.id.startField);
    startInput.setText(start);
    endInput = (EditText) view.findViewById(R.id.endField);
    endInput.setText(end);
    messageView = (TextView) view.findViewById(R.id.message);
    // A null title or message leaves the builder's or layout's default in place.
    if (title != null)
      setTitle(title);
    if (message != null)
      messageView.setText(message);
    // The dialog itself is the listener for both buttons, so onClick below handles each of them.
    setPositiveButton("ok", this);
    if (showcancel)
      setNegativeButton("cancel", this);
  }
  
  /**
   * The builder's own buttons close the dialog after every click, so OK is sent to onClick here
   * instead, and a refused entry stays open.
   */
  @Override
  public AlertDialog show() {
    final AlertDialog dialog = super.show();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View button) {
        TextEntryDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
      }
    });
    return dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
      // If onConfirm returns false, the dialog stays open with the fields as typed.
      if (onConfirm(startInput.getText().toString(), endInput.getText().toString()))
        dialog.dismiss();
    }
    else {
      dialog.dismiss();
    }
  }
  
  /**
   * Subclasses check or use both field texts here and return true to let the dialog close.
   */
  public abstract boolean onConfirm(String inputText1, String inputText2);
}
