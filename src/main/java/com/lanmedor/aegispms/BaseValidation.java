/*
 * Base activity that gives the screens extending it shared form helpers: checks for spinners, text
 * views and email fields, a date picker click listener, a wait dialog tied to a backend flag, and
 * a snackbar helper. Each Validate method clears or sets an error on its view, moves focus to a
 * failing field, and returns 1 on failure and 0 otherwise. The date listener reads and writes the
 * field's tag as a yyyy-MM-dd string and builds its dialog on contextDate, so that must be set
 * first.
 */
package com.lanmedor.aegispms;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class BaseValidation  extends AppCompatActivity {

    /**
     * Set by showSnackbar to the last snackbar it built.
     */
    protected Snackbar snackBar;
    /**
     * The date field being edited; the click listener and the dialog callbacks share it, so only
     * one open date dialog is tracked at a time.
     */
    protected TextView txtDate;
    public Context contextDate;
    /**
     * Static, so the last start year, month and day are shared by every instance of this class;
     * month is zero-based, as DatePickerDialog expects.
     */
    protected  static Integer  mYear,mMonth,mDay;
    public  final  pleasewait pw = new pleasewait();
    /**
     * Taken when the activity object is constructed; pleasewait shows the wait dialog through it.
     */
    final FragmentManager fm = getSupportFragmentManager();


    /**
     * With Reset true, clears the error, puts the placeholder back in black on the first child and
     * drops focus, returning 0. Otherwise the spinner fails when IsIndex is true and position 0 is
     * selected, or when IsIndex is false and its tag is null, "0" or empty. A failure shows the
     * required message in the required color on the first child and focuses the spinner.
     * Exceptions are swallowed and the count reached so far is returned.
     */
    public Integer ValidateSpinner(Spinner Spn, Boolean IsIndex,Boolean Reset) {
        Integer iCount = 0;
        View SelectedView;
        try {
            if(Reset)
            {
                ((TextView) Spn.getSelectedView()).setError(null );
                ((TextView) Spn.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) Spn.getChildAt(0)).setText(" -- SELECT ONE --");

                Spn.clearFocus();
            }
            else {
                if (IsIndex) {
                    if (Spn.getSelectedItemPosition() == 0) {
                        iCount = 1;
                    }
                } else {
                    if (Spn.getTag() == null || Spn.getTag().toString().equals("0") || Spn.getTag().toString().equals("")) {
                        iCount = 1;
                    }
                }
                if (iCount == 1) {
                    SelectedView = Spn.getSelectedView();
                    // The marks are applied only when a selected view exists and is a TextView.
                    if (SelectedView != null && SelectedView instanceof TextView) {
                        ((TextView) Spn.getChildAt(0)).setText("This field is required");
                        ((TextView) Spn.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorRequired));
                        ((TextView) SelectedView).setError("This field is required");
                        // The spinner is made focusable so that requestFocus can move focus to it.
                        Spn.setFocusable(true);
                        Spn.setFocusableInTouchMode(true);
                        Spn.requestFocus();
                    }
                }
            }

        } catch (Exception e) {
        }
        return iCount;
    }
   /**
    * Clears the old error and focus first, so Reset true just returns 0. The text is trimmed in
    * place. With Required true, a tag that is null, blank or "0" fails. Empty text also fails
    * whether or not Required is set. Failing both checks still returns 1, not 2.
    */
   Integer ValidateTextView(TextView Txt, Boolean Required, Boolean Reset) {
        Integer iCount = 0;
        try {
            Txt.setError(null );
            Txt.clearFocus();
            if (Reset) {
                return iCount;
            }
            Txt.setText(Txt.getText().toString().trim());
            if (Required == true) {
                if (Txt.getTag() == null || Txt.getTag().toString().trim().equals("") || Txt.getTag().toString().trim().equals("0")) {
                    iCount = 1;
                    Txt.setError( "This field is required" );
                    Txt.requestFocus();
                }
            }
            if (Txt.getText().toString().trim().equals("")) {
                iCount = 1;
                Txt.setError( "This field is required" );
                Txt.requestFocus();
            }
        } catch (Exception ex) {

        }
        return iCount;
    }
    /**
     * Uses the same reset and trim steps as ValidateTextView. Empty text fails as required; any
     * other text that the platform EMAIL_ADDRESS pattern does not fully match fails as invalid.
     */
    Integer ValidateEmail(TextView Txt, Boolean Reset) {
        Integer iCount = 0;
        try {
            Txt.setError(null );
            Txt.clearFocus();
            if (Reset) {
                return iCount;
            }
            Txt.setText(Txt.getText().toString().trim());
            if (Txt.getText().toString().equals("")) {
                iCount = 1;
                Txt.setError( "This field is required" );
                Txt.requestFocus();
            }
            else if (Txt.getText().toString() != null && !TextUtils.isEmpty(Txt.getText().toString()) && !Patterns.EMAIL_ADDRESS.matcher(Txt.getText().toString()).matches()) {
                iCount = 1;
                Txt.setError( "Invalid email address" );
                Txt.requestFocus();
            }
        } catch (Exception ex) {

        }
        return iCount;
    }
    /**
     * Compares the given class's name with the class name of each running service.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Does nothing unless PMSService is running. It shows the wait dialog, then a background
     * thread waits two seconds and polls gv's backend flag once a second until the flag reads
     * false. It then dismisses the dialog if it is still attached; dismissAllowingStateLoss lets
     * the dismiss go through even after the activity has saved its state.
     */
    public void pleasewait(final  Global gv) {

         if (!isServiceRunning(PMSService.class)) {
             return;
         }
        if (fm  == null) {
          return;
        }

        pw.show(fm, "sample");
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    // Polling starts only after this pause, so a flag set within two seconds of
                    // the call is still waited on.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                while (gv.getBackendProcessRunning()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(pw != null && pw.isAdded()) {pw.dismissAllowingStateLoss(); }


            }
        }).start();
    }
    public View.OnClickListener mDateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // The view must be an EditText with a non-null tag. It is disabled while the dialog is
            // open, so a second tap cannot open another dialog, and it is re-enabled on set or
            // cancel.
            txtDate = (EditText) view;
            txtDate.setEnabled(false);
            // A ten-character tag is read as yyyy-MM-dd: characters 0-3 are the year, 5-6 the
            // month and 8-9 the day. One is taken from the month because the dialog counts months
            // from zero. Any other tag length starts the dialog at today.
            if (txtDate.getTag().toString().length() == 10) {
                mMonth = Integer.parseInt(txtDate.getTag().toString().substring(5, 7)) - 1;
                mDay = Integer.parseInt(txtDate.getTag().toString().substring(8, 10));
                mYear = Integer.parseInt(txtDate.getTag().toString().substring(0, 4));
            } else {
                final Calendar c = Calendar.getInstance();
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                mYear = c.get(Calendar.YEAR);
            }
            DatePickerDialog dialog = new DatePickerDialog(contextDate,R.style.Theme_AppCompat_Light_Dialog,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Pads month and day to two digits: monthOfYear 2 gives "03", which is
                            // kept, while monthOfYear 10 gives "011", which is cut to "11"; day 25
                            // gives "025", which is cut to "25".
                            String mm = "0" + (monthOfYear + 1), dd = "0" + dayOfMonth;
                            mm = mm.length() != 2 ? mm.substring(1, 3) : mm;
                            dd = dd.length() != 2 ? dd.substring(1, 3) : dd;
                            txtDate.setText(year + "-" + mm + "-" + dd);
                            // The tag gets the same string, which the next click parses to start
                            // the dialog on this date.
                            txtDate.setTag(year + "-" + mm + "-" + dd);
                            txtDate.setError(null);
                            txtDate.setTextColor(Color.BLACK);
                            txtDate.setEnabled(true);

                        }
                    }, mYear,mMonth, mDay);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    txtDate.setEnabled(true);
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLayoutBackground)));
            dialog.show();
        }
    };
    /**
     * The current layout must hold a view with id coordinatorLayout. A short snackbar hides
     * itself; the other kind stays until HIDE is tapped, which dismisses it even though the
     * handler is empty.
     */
    void showSnackbar(final String text,final boolean bSnackbarLengthShort) {
        if(bSnackbarLengthShort == true) {  //Notify duration
            snackBar = Snackbar.make(findViewById(R.id.coordinatorLayout), text, Snackbar.LENGTH_SHORT);
        }
        else   {
            snackBar = Snackbar.make(findViewById(R.id.coordinatorLayout), text, Snackbar.LENGTH_INDEFINITE)
                    .setAction("HIDE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

        }
        TextView textView = snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Allows up to ten lines so long messages are not cut at the default line count.
        textView.setMaxLines(10);
        snackBar.show();
    }
}
