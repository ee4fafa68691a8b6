/*
 * Robolectric tests fill in and pay bill and service forms. They cover DyanmicActivity, whose
 * fields follow the chosen operator's config, the fixed RechargeBillActivity form and the wallet
 * tiles of SendMoneyActivity. openFromPicker goes from the operator grid to the bill screen, type
 * and text write and read fields by id, and payAndConfirm taps Pay, presses Continue in the newest
 * dialog and waits for the result popup. Each test turns the transaction PIN off with
 * setEnp("false") and calls topUp, then checks the debit against a balance read just before
 * paying.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almeza.R;
import com.almeza.activity.DyanmicActivity;
import com.almeza.activity.OperatorsActivity;
import com.almeza.activity.RechargeBillActivity;
import com.almeza.activity.SendMoneyActivity;
import com.almeza.config.Constants;
import com.almeza.testutil.Session;
import com.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/** Bill and service payments on the form the operator's field config builds (DyanmicActivity). */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /** The bill screen the operator picker opens for the operator at that grid position of a tile type. */
    private static DyanmicActivity openFromPicker(String type, int position, String code) {
        // One string serves as both title and type; the picker uses the type to choose which
        // operators to list.
        Intent pick = new Intent().putExtra(Constants.keyTitle, type).putExtra(Constants.keyType, type);
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, pick).setup().get();
        // Clicking a grid cell starts the bill screen. The op-code check ties each position to an
        // operator, for example electricity position 0 to "32".
        shadowOf((GridView) operators.findViewById(R.id.gridview)).performItemClick(position);
        Intent bill = Session.awaitStarted();
        assertEquals(code, bill.getStringExtra(Constants.keyOpCode));
        // Robolectric only records the started intent, so the bill screen is built from it here.
        return Robolectric.buildActivity(DyanmicActivity.class, bill).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps Pay and Continue on the confirmation, and waits for the payment's status popup. */
    private static void payAndConfirm(Activity screen, String status) {
        screen.findViewById(R.id.recharge).performClick();
        // Walks the newest dialog's view tree for a button labelled Continue. If there is none,
        // the newest popup is something else, such as a validation error, and its message goes
        // into the failure.
        Button proceed = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.Continue));
        if (proceed == null) {
            throw new AssertionError("no payment confirmation: " + Recharges.popupMessage());
        }
        proceed.performClick();
        // Polls until the popup title equals the expected status, such as "SUCCESS".
        assertTrue(Session.idleUntil(() -> status.equals(Recharges.popupTitle())));
    }

    /**
     * Depth-first search. It returns the view itself when it is a Button with exactly that label,
     * otherwise the first match among the children in order. It returns null when nothing matches,
     * including for a null view, since instanceof is false for null.
     */
    private static Button findButton(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in wallet holds enough for every payment here, whatever earlier tests spent. */
    private static void topUp() {
        // Writes 20000.00 into the user's balance in the backend store, so every test pays from a
        // known sum whatever earlier tests spent.
        Session.backend().store.user(Recharges.USER).put("balance", new BigDecimal("20000.00"));
    }

    @Test
    public void electricityBillIsFetchedIntoTheFormAndPaid() {
        Recharges.loggedIn().setEnp("false");
        topUp();
        DyanmicActivity bill = openFromPicker(Constants.serviceElectricity, 0, "32");
        // For a bill-fetch operator, View Bill is shown and Pay stays hidden until a bill is
        // fetched. The account field's hint comes from the operator config.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.view_bill).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.recharge).getVisibility());
        assertEquals("CA Number", ((EditText) bill.findViewById(R.id.mnlabel)).getHint().toString());

        type(bill, R.id.mnlabel, "112233445");
        type(bill, R.id.mnno, "9811100000");
        bill.findViewById(R.id.view_bill).performClick();
        // The bill details block (txt) becomes visible once the fetched bill has been filled in.
        assertTrue(Session.idleUntil(() -> bill.findViewById(R.id.txt).getVisibility() == View.VISIBLE));
        assertEquals("Sunil Verma", text(bill, R.id.bill_cust_name));
        assertEquals("Bill Number : EB-2024-0117", text(bill, R.id.bill_number));
        // The fetched amount is put into the amount field, and it is the exact sum debited below.
        assertEquals("1245.50", text(bill, R.id.input_amount));
        assertTrue(text(bill, R.id.addinfo).contains("Units consumed : 312"));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.recharge).getVisibility());

        BigDecimal before = Recharges.balance();
        payAndConfirm(bill, "SUCCESS");
        assertEquals(before.subtract(new BigDecimal("1245.50")), Recharges.balance());
        // The transaction records the account number from mnlabel as "mn", not the mobile number
        // typed into mnno.
        assertEquals("112233445", Recharges.lastTransaction().get("mn"));
        assertEquals("32", Recharges.lastTransaction().get("code"));
    }

    @Test
    public void listFieldAndNumberLengthAreCheckedBeforeTheBillIsFetched() {
        Recharges.loggedIn().setEnp("false");
        topUp();
        // Electricity operator "33", at position 1, has a list field and a length rule on its
        // consumer number.
        DyanmicActivity bill = openFromPicker(Constants.serviceElectricity, 1, "33");
        assertEquals(View.VISIBLE, bill.findViewById(R.id.showfield1_1_dropdown).getVisibility());
        type(bill, R.id.mnno, "9811100000");

        type(bill, R.id.mnlabel, "600123");
        // "600123" fails the configured length, so an inline error appears before any request is
        // made.
        bill.findViewById(R.id.view_bill).performClick();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.errormnlabel).getVisibility());
        assertEquals("invalid Consumer Number", text(bill, R.id.errormnlabel));

        type(bill, R.id.mnlabel, "60012345678");
        // With a valid number but no city picked, the empty list field blocks the fetch with a
        // popup, and no bill details appear.
        bill.findViewById(R.id.view_bill).performClick();
        assertEquals("invalid City", Recharges.popupMessage());
        assertEquals(View.GONE, bill.findViewById(R.id.txt).getVisibility());

        bill.findViewById(R.id.showfield1_dropdown_search).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = picker.findViewById(R.id.banklist);
        // The list picker offers two options, and tapping the first writes "Delhi" into the
        // dropdown field.
        assertEquals(2, options.getAdapter().getCount());
        shadowOf(options).performItemClick(0);
        picker.dismiss();
        assertEquals("Delhi", text(bill, R.id.showfield1_dropdown));

        bill.findViewById(R.id.view_bill).performClick();
        assertTrue(Session.idleUntil(() -> bill.findViewById(R.id.txt).getVisibility() == View.VISIBLE));
        assertEquals("Anita Rao", text(bill, R.id.bill_cust_name));
        // This operator shows the amount field after the fetch, and a typed 500 is what gets paid.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.Amt).getVisibility());
        type(bill, R.id.input_amount, "500");
        BigDecimal before = Recharges.balance();
        payAndConfirm(bill, "SUCCESS");
        assertEquals(before.subtract(new BigDecimal("500")), Recharges.balance());
    }

    @Test
    public void rechargeBillScreenPaysWithItsRequiredTextFieldFilled() {
        Recharges.loggedIn().setEnp("false");
        topUp();
        // RechargeBillActivity is opened directly with operator extras, with no picker. Its
        // number, second text field, amount and matching confirmation are all filled in before
        // paying.
        Intent intent = new Intent().putExtra(Constants.keyType, Constants.serviceEducationFees).putExtra(Constants.keyOpCode, "45")
                .putExtra(Constants.keyOpIcon, "").putExtra(Constants.keyOpName, "Delhi Public School Fees").putExtra(Constants.keyTitle, "Delhi Public School Fees");
        RechargeBillActivity fees = Robolectric.buildActivity(RechargeBillActivity.class, intent).setup().get();
        type(fees, R.id.input_postpaidnumber, "EN20240017");
        type(fees, R.id.input_field1, "Riya Sharma");
        type(fees, R.id.input_amount, "1500");
        type(fees, R.id.input_conf, "1500");
        BigDecimal before = Recharges.balance();
        payAndConfirm(fees, "SUCCESS");
        assertEquals(before.subtract(new BigDecimal("1500")), Recharges.balance());
        assertEquals("45", Recharges.lastTransaction().get("code"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageFieldIsRequiredAndTakesThePhotoTheCameraGives() throws Exception {
        Recharges.loggedIn().setEnp("false");
        topUp();
        // Municipal tax operator "49", at position 1, has an image field.
        DyanmicActivity bill = openFromPicker(Constants.serviceMunicipalTaxes, 1, "49");
        assertEquals(View.VISIBLE, bill.findViewById(R.id.showfield1_1_file).getVisibility());
        type(bill, R.id.mnlabel, "4455667");
        type(bill, R.id.mnno, "9811100000");
        type(bill, R.id.input_amount, "750");
        int recorded = Recharges.transactions().size();
        // Paying without a photo is refused with a popup, and the transaction count stays the
        // same.
        bill.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Property photo", Recharges.popupMessage());
        assertEquals(recorded, Recharges.transactions().size());

        bill.findViewById(R.id.showfield1_image_search).performClick();
        // The image button starts ImagePickerActivity for a result, which Robolectric records; the
        // picker is then built from that intent.
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // On setup the picker asks the camera for a photo, passing an EXTRA_OUTPUT uri where the
        // image is to be written.
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The test plays the camera: it writes a 40x30 JPEG to that uri through the content
        // resolver. NATIVE graphics mode lets Bitmap really compress.
        ParcelFileDescriptor file = resolver.openFileDescriptor(output, "w");
        try (OutputStream photo = new FileOutputStream(file.getFileDescriptor())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The camera result is OK with no data, so the picker has to use the file at the output
        // uri and return its own uri in the result.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent answer = shadowOf(picker).getResultIntent();
        assertNotNull(answer.getData());
        // Handing the picker's answer back to the bill screen fills the file field with a name
        // ending in ".jpg", after which payment goes through.
        shadowOf(bill).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        assertTrue(text(bill, R.id.showfield1_file).endsWith(".jpg"));

        payAndConfirm(bill, "SUCCESS");
        assertEquals("4455667", Recharges.lastTransaction().get("mn"));
        assertEquals("49", Recharges.lastTransaction().get("code"));
    }

    @Test
    public void sendMoneyLoadsPaytmAndAmazonPayWallets() {
        Recharges.loggedIn().setEnp("false");
        topUp();
        SendMoneyActivity sendMoney = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        // Each row holds the operator code, the name shown in the op field and the amount to load,
        // matched by index to the tile ids below.
        String[][] wallets = {{"578", "PayTM", "500"}, {"614", "Amazon Pay", "250"}};
        int[] tiles = {R.id.send_to_paytm, R.id.send_to_amazon};
        for (int i = 0; i < tiles.length; i++) {
            sendMoney.findViewById(tiles[i]).performClick();
            // Each tile starts DyanmicActivity with the wallet type and that wallet's operator
            // code.
            Intent load = Session.awaitStarted();
            assertEquals(DyanmicActivity.class.getName(), load.getComponent().getClassName());
            assertEquals(Constants.serviceWallets, load.getStringExtra(Constants.keyType));
            assertEquals(wallets[i][0], load.getStringExtra(Constants.keyOpCode));
            DyanmicActivity wallet = Robolectric.buildActivity(DyanmicActivity.class, load).setup().get();
            assertEquals(wallets[i][1], text(wallet, R.id.input_op));
            type(wallet, R.id.mnlabel, "9811122233");
            type(wallet, R.id.mnno, "9811100000");
            type(wallet, R.id.input_amount, wallets[i][2]);
            BigDecimal before = Recharges.balance();
            payAndConfirm(wallet, "SUCCESS");
            assertEquals(before.subtract(new BigDecimal(wallets[i][2])), Recharges.balance());
            assertEquals(wallets[i][0], Recharges.lastTransaction().get("code"));
            // Wallet loads are recorded with type "Wallets" and the tile's operator code.
            assertEquals("Wallets", Recharges.lastTransaction().get("type"));
        }
    }
}
