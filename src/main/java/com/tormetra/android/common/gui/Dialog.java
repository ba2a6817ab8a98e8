/*
 * Each public method builds an AlertDialog from AlertDialog.Builder and passes it to show(), which
 * shows it unless the context is a finishing activity. The answer reaches the caller only through
 * the listener given in the call. The yes/no variants share yesNoBuilder. The number and phone
 * dialogs put their input view in a padded FrameLayout from wrap() and read it when OK is pressed.
 * promptPhonenumber attaches its OK handler after show(), so an invalid number keeps the dialog
 * open. Every public method is synchronized on the class, which covers building and showing only,
 * not the later button callbacks.
 */
package com.tormetra.android.common.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard dialogs. Every method returns at once; the answer comes through the listener on the
 * UI thread. Dialogs with a listener can not be cancelled with the back key, so exactly one
 * listener method is called; choice dialogs can be cancelled, and then nothing is called.
 */
public final class Dialog {

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private Dialog() {
    }

    // info

    public static synchronized AlertDialog info(Context context, String title, String message) {
        // Passes no callback, so OK only closes the dialog.
        return info(context, title, message, (Runnable) null);
    }

    /**
     * onOk runs after the OK button; it may be null. An InfoDialogListener is a Runnable.
     */
    public static synchronized AlertDialog info(Context context, String title, String message, final Runnable onOk) {
        // Not cancelable, so the dialog closes only through OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The three-argument form passes null here.
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                });
        // When show() skips a finishing activity, the button is never pressed and onOk never runs.
        return show(context, builder);
    }

    // yes / no

    public static synchronized AlertDialog yesNo(Context context, String title, String message, YesNoDialogListener listener) {
        // Uses the yes and no string resources as button labels.
        return yesNo(context, title, message, context.getString(R.string.yes), context.getString(R.string.no), listener);
    }

    public static synchronized AlertDialog yesNo(Context context, String title, String message,
                                                 String yesButtonLabel, String noButtonLabel, YesNoDialogListener listener) {
        return show(context, yesNoBuilder(context, title, message, yesButtonLabel, noButtonLabel, listener));
    }

    /**
     * The message is rendered as HTML (HtmlUtils.fromHtml with drawable images).
     */
    public static synchronized AlertDialog yesNoHtml(Context context, String title, String message, YesNoDialogListener listener) {
        return yesNoHtml(context, title, message, context.getString(R.string.yes), context.getString(R.string.no), null, null, listener);
    }

    /**
     * As yesNoHtml, with own labels and, where given, a style per button.
     */
    public static synchronized AlertDialog yesNoHtml(Context context, String title, String message,
                                                     String yesButtonLabel, String noButtonLabel,
                                                     DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle,
                                                     YesNoDialogListener listener) {
        // fromHtml yields a CharSequence, which is why yesNoBuilder takes a CharSequence message.
        // Styles are applied after show(), because the dialog's buttons exist only once it has
        // been shown.
        AlertDialog dialog = show(context, yesNoBuilder(context, title, HtmlUtils.fromHtml(context, message),
                yesButtonLabel, noButtonLabel, listener));
        // If the dialog stayed unshown, getButton gives null and applyStyle returns; a null style
        // also leaves the button unchanged.
        applyStyle(dialog.getButton(AlertDialog.BUTTON_POSITIVE), yesButtonStyle);
        applyStyle(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), noButtonStyle);
        return dialog;
    }

    /**
     * Yes, no and a cancel button (neutral).
     */
    public static synchronized AlertDialog yesNoNeutral(Context context, String title, String message, final YesNoNeutralDialogListener listener) {
        // The neutral button is added to the shared builder; yes and no go to the same listener,
        // which is also a YesNoDialogListener.
        AlertDialog.Builder builder = yesNoBuilder(context, title, message, context.getString(R.string.yes),
                context.getString(R.string.no), listener)
                .setNeutralButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNeutral();
                    }
                });
        return show(context, builder);
    }

    // choices

    /**
     * A list of labels; a tap answers with the tapped label.
     */
    public static synchronized AlertDialog singleChoice(Context context, String title, final CharSequence[] choices, final SingleChoiceDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so the caller's own CharSequence is
                        // handed back.
                        listener.onChoice(choices[which]);
                    }
                });
        return show(context, builder);
    }

    /**
     * A list of objects, labelled by toString(); a tap answers with the tapped object.
     */
    public static synchronized <T> AlertDialog singleChoice(Context context, String title, final List<T> choices, final SingleObjectChoiceDialogListener<T> listener) {
        // The copy fixes the order that labels and answers share, even if the caller changes the
        // list later; a null list gives an empty dialog.
        final List<T> objects = choices != null ? new ArrayList<T>(choices) : new ArrayList<T>();
        CharSequence[] labels = new CharSequence[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            T o = objects.get(i);
            // A null element is shown as an empty row, and tapping that row answers with null.
            labels[i] = o != null ? o.toString() : "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Labels were built from objects in the same order, so which indexes both.
                        listener.onChoice(objects.get(which));
                    }
                });
        return show(context, builder);
    }

    /**
     * The languages of the given codes with their flags; codes without a label in LocaleUtils are
     * left out.
     */
    public static synchronized AlertDialog singleLocaleChoice(final Context context, String[] locales, final LocaleChoiceDialogListener listener) {
        // These three lists are filled together, so an index means the same language in each; a
        // code without a label is added to none of them.
        final List<String> codes = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        final List<Integer> icons = new ArrayList<>();
        if (locales != null) {
            for (String locale : locales) {
                if (locale == null) {
                    continue;
                }
                // Lowercased before lookup, so "DE" finds the entry for "de" and the listener
                // receives "de".
                String code = locale.toLowerCase();
                String label = LocaleUtils.LOCALE_LABELS.get(code);
                if (label != null) {
                    codes.add(code);
                    labels.add(label);
                    Integer icon = LocaleUtils.LOCALE_ICON_RESOURCE_IDS.get(code);
                    // 0 stands for no icon; a 0 resource id in
                    // setCompoundDrawablesWithIntrinsicBounds draws nothing.
                    icons.add(icon != null ? icon : 0);
                }
            }
        }
        // Converted to pixels once, and the result is reused for every row.
        final int padding = dp(context, 12);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, android.R.id.text1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows can be recycled through convertView, so the icon is set on every call to
                // replace the one from a previous position.
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
                tv.setCompoundDrawablePadding(padding);
                return v;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.common_choose_language))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row positions follow labels, and labels, codes and icons share their
                        // indexes.
                        listener.onChoice(codes.get(which));
                    }
                });
        return show(context, builder);
    }

    // input

    /**
     * A number picker from minValue to maxValue, starting at presetValue (moved into the range).
     */
    public static synchronized AlertDialog pickNumber(Context context, String title, String message,
                                                      int minValue, int maxValue, final int presetValue,
                                                      final NumberPickerDialogListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(minValue);
        // Raises the maximum to at least the minimum, e.g. min 5 and max 3 give the single value
        // 5.
        picker.setMaxValue(Math.max(minValue, maxValue));
        // Clamps the preset into the range: with 1..10 a preset of 15 starts at 10 and a preset of
        // -2 starts at 1.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), presetValue)));
        // The wheel stops at both ends instead of jumping from max to min.
        picker.setWrapSelectorWheel(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(wrap(context, picker, false))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // takes over a value typed into the picker's text field
                        picker.clearFocus();
                        listener.onOk(picker.getValue());
                    }
                })
                .setNegativeButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gets the preset as passed, not the clamped start value, so in the
                        // example above it is 15, not 10.
                        listener.onAbort(presetValue);
                    }
                });
        return show(context, builder);
    }

    /**
     * Asks for a phone number, prefilled with presetValue (e.g. "0049"). OK checks the input: at
     * least 6 digits, an optional leading "+", spaces, "-", "/" and brackets are allowed and
     * removed; the preset alone is not a number. An invalid input shows invalidMessage and keeps
     * the dialog open. There is no cancel: the number is needed.
     */
    public static synchronized AlertDialog promptPhonenumber(Context context, String title, String description,
                                                             String presetValue, final String invalidMessage,
                                                             final PromptPhonenumberDialogListener listener) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setSingleLine(true);
        if (presetValue != null) {
            input.setText(presetValue);
            input.setSelection(presetValue.length());
        }
        // The preset is cleaned the same way as the input, so "00 49" and "0049" count as equal.
        final String preset = cleanPhonenumber(presetValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(wrap(context, input, true))
                .setCancelable(false)
                // the click listener is set after show(), so an invalid input does not close it
                .setPositiveButton(context.getString(R.string.common_ok), null);
        // Shown first, because getButton only returns the button once the dialog has been shown.
        final AlertDialog dialog = show(context, builder);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // ok is null when show() skipped a finishing activity; then the dialog has no handler at
        // all.
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // e.g. "+49 (30) 123-456" becomes "+4930123456", which passes the check.
                    String number = cleanPhonenumber(input.getText().toString());
                    // A preset such as "004930" has six digits and would be valid, but it is
                    // rejected as long as it is unchanged.
                    if (isValidPhonenumber(number) && !number.equals(preset)) {
                        // Replacing the button's click listener also removed the automatic close,
                        // so the dialog is dismissed here before the answer is given.
                        dialog.dismiss();
                        listener.onPhonenumberOK(number);
                    } else {
                        // The error appears on the field itself, and the dialog stays open for
                        // another try.
                        input.setError(invalidMessage);
                    }
                }
            });
        }
        return dialog;
    }

    // helpers

    private static AlertDialog.Builder yesNoBuilder(Context context, String title, CharSequence message,
                                                    String yesButtonLabel, String noButtonLabel,
                                                    final YesNoDialogListener listener) {
        // Not cancelable, so the dialog closes only through one of its buttons, and yesNoNeutral
        // adds its third button on top.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYes();
                    }
                })
                .setNegativeButton(noButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                });
    }

    /**
     * Creates and shows the dialog; a finishing activity gets the dialog unshown, since showing
     * it would fail.
     */
    private static AlertDialog show(Context context, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        // A context that is not an activity, such as a service, is never checked and the dialog is
        // shown directly.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private static void applyStyle(Button button, DialogButtonStyle style) {
        if (button == null || style == null) {
            return;
        }
        // A resource id of 0 means unset and keeps the default background.
        if (style.getDrawableResourceId() != 0) {
            button.setBackgroundResource(style.getDrawableResourceId());
        }
        if (style.getTypeface() != null) {
            button.setTypeface(style.getTypeface());
        }
    }

    /**
     * Puts the input view into the dialog with the usual side padding; a view that does not fill
     * the width is centered.
     */
    private static View wrap(Context context, View view, boolean fillWidth) {
        FrameLayout frame = new FrameLayout(context);
        // 20dp on both sides, 8dp at the top and none at the bottom.
        int p = dp(context, 20);
        frame.setPadding(p, dp(context, 8), p, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering only has an effect for WRAP_CONTENT; a MATCH_PARENT view already fills the
        // width.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        frame.addView(view, lp);
        return frame;
    }

    private static int dp(Context context, int dp) {
        // At density 2.0, 12dp gives 24px; the cast drops any fraction, so 1.5 × 7 = 10.5 becomes
        // 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static String cleanPhonenumber(String s) {
        if (s == null) {
            return "";
        }
        // Removes whitespace, '-', '/', '(' and ')'. A null input gives "", which then fails the
        // check.
        return s.replaceAll("[\\s\\-/()]", "");
    }

    private static boolean isValidPhonenumber(String number) {
        // matches() tests the whole string: at most one '+' and only at the start, then six or
        // more digits. So "123456" passes, while "12345" and "12+3456" do not.
        return number.matches("\\+?[0-9]{6,}");
    }

}
