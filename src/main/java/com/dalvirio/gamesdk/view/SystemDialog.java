/*
 * Shows a simple alert with the caller's message. Its title and single close button come from
 * string resources looked up by name through RHelper.
 */
package com.dalvirio.gamesdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.dalvirio.gamesdk.util.RHelper;

public class SystemDialog {

    public static void show(Context context, String msg){
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(res.getString(RHelper.getStringResIDByName(context, "p2y9y_unionpay_pay_result_title")));
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton(res.getString(RHelper.getStringResIDByName(context, "p2y9y_unionpay_pay_result_close")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing only dismisses the dialog and reports nothing back to the caller.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
