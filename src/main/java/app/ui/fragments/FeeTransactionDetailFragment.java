/*
 * Shows one fee transaction's details and lets the parent download its receipt. onCreateView
 * builds the layout once, applies fonts, fills the student header from GlobalData's current
 * student, then reads the transaction from GlobalData and calls showTransactionDetails to fill the
 * value views. onActivityCreated wires the download icon to requestReceipt, which posts the
 * transaction id, receipt number and student guid to the school's getReciept call. A SUCCESS
 * response's data goes to downloadFile, which queues it with the system DownloadManager and opens
 * a confirmation dialog. The views and feeTransaction are shared fields set in onCreateView, so
 * that method must run before the others.
 */
package app.ui.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvibex.parentof.parent.CommunityHomeActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeTransactionPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import com.zalvibex.parentof.parent.GlideApp;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeTransactionDetailFragment extends BaseFragment {

    private View rootView;
    private TextView transactionIdText;
    private TextView receiptNoText;
    private TextView modeText;
    private TextView statusText;
    private TextView amountText;
    private TextView amountInWordsText;
    private TextView invoiceNoText;
    private ImageView downloadButton;
    TextView invoiceNameText;
    /**
     * Read from GlobalData in onCreateView and then used by showTransactionDetails and
     * requestReceipt; it is not read again after the first inflation.
     */
    private FeeTransactionPojo feeTransaction;

    public FeeTransactionDetailFragment() {
    }
    /**
     * Copies the transaction into the value views. The id and receipt number are set as they come,
     * while status, mode, amount, amount in words and invoice are set only when AppUtils.isBlank
     * says they are not blank, so a blank value leaves the text the layout gave that view. With no
     * transaction stored, AppUtils.restartApp is called instead and no view is touched.
     */
    public void showTransactionDetails(){
        if(feeTransaction!= null){
            transactionIdText.setText(feeTransaction.getTransaction_id());


            receiptNoText.setText(feeTransaction.getTransaction_reciept_no());
            if(!AppUtils.isBlank(feeTransaction.getTransaction_status())) {
                statusText.setText(feeTransaction.getTransaction_status());
            }
            if(!AppUtils.isBlank(feeTransaction.getTransaction_mode())) {
                modeText.setText(feeTransaction.getTransaction_mode());
            }
            if(!AppUtils.isBlank(feeTransaction.getTransaction_amount())) {
                amountText.setText(feeTransaction.getTransaction_amount());
            }
            if(!AppUtils.isBlank(feeTransaction.getTransaction_amount_in_words())) {
                amountInWordsText.setText(feeTransaction.getTransaction_amount_in_words());
            }
            if(!AppUtils.isBlank(feeTransaction.getTransaction_invoice())) {
                invoiceNoText.setText(feeTransaction.getTransaction_invoice());
            }
            if(!AppUtils.isBlank(feeTransaction.getTransaction_invoice())) {
                invoiceNameText.setText(feeTransaction.getTransaction_invoice_name());
            }
        }else{
            AppUtils.restartApp(getActivity());
        }


    }
    /**
     * Builds a one-button alert with the app's MyDialogTheme style; its Ok button only dismisses
     * it, and nothing else reacts to the choice.
     */
    public void showDownloadSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Alert");
        builder.setMessage("Transaction downloaded successfully in your device.");
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is built and filled only on the first call; later calls return the cached
        // rootView as it is, so the student and transaction are read from GlobalData once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fee_transaction_detail_layout, container, false);
            transactionIdText = (TextView) rootView.findViewById(R.id.transaction_id);
            receiptNoText = (TextView) rootView.findViewById(R.id.reciept_no);
            modeText = (TextView) rootView.findViewById(R.id.mode);
            statusText = (TextView) rootView.findViewById(R.id.status);
            amountText = (TextView) rootView.findViewById(R.id.amount);
            amountInWordsText = (TextView) rootView.findViewById(R.id.amount_word);
            invoiceNoText = (TextView) rootView.findViewById(R.id.invoice_no);
            invoiceNameText = (TextView) rootView.findViewById(R.id.invoice_name);
            downloadButton = (ImageView) rootView.findViewById(R.id.download);
            TextView invoice = (TextView) rootView.findViewById(R.id.invoice_name_text);
            TextView transaction = (TextView) rootView.findViewById(R.id.transaction_text);
            TextView recept = (TextView) rootView.findViewById(R.id.recept_text);
            TextView mode = (TextView) rootView.findViewById(R.id.mode_text);
            TextView status = (TextView) rootView.findViewById(R.id.status_text);
            TextView paid = (TextView) rootView.findViewById(R.id.paid_text);
            TextView amount = (TextView) rootView.findViewById(R.id.amount_text);
            TextView invoice_no = (TextView) rootView.findViewById(R.id.invoice_no_text);
            TextView studentName = (TextView) rootView.findViewById(R.id.student_name);
            TextView heading = (TextView) rootView.findViewById(R.id.heading);
            final CircleImageView studentImage =  (CircleImageView) rootView.findViewById(R.id.studentImage);
            // Label views get the semibold face and the value views the light face; every view
            // passed here must exist in the layout, or the lookup returns null.
            FontHelper.setSeguiSemiBoldFont(getContext(), invoice);
            FontHelper.setSeguiSemiBoldFont(getContext(), transaction);
            FontHelper.setSeguiSemiBoldFont(getContext(), recept);
            FontHelper.setSeguiSemiBoldFont(getContext(), mode);
            FontHelper.setSeguiSemiBoldFont(getContext(), status);
            FontHelper.setSeguiSemiBoldFont(getContext(), paid);
            FontHelper.setSeguiSemiBoldFont(getContext(), amount);
            FontHelper.setSeguiSemiBoldFont(getContext(), invoice_no);
            FontHelper.setSeguiSemiBoldFont(getContext(), heading);
            FontHelper.setSegoeLightFont(getContext(), transactionIdText);
            FontHelper.setSegoeLightFont(getContext(), receiptNoText);
            FontHelper.setSegoeLightFont(getContext(), modeText);
            FontHelper.setSegoeLightFont(getContext(), statusText);
            FontHelper.setSegoeLightFont(getContext(), amountText);
            FontHelper.setSegoeLightFont(getContext(), amountInWordsText);
            FontHelper.setSegoeLightFont(getContext(), invoiceNoText);
            FontHelper.setSegoeLightFont(getContext(), invoiceNameText);
            // Runs before the student is read, because the name and photo lines below dereference
            // it.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo student= GlobalData.getInstance().getStudent();
            studentName.setText(student.getStudent_name());

            // Glide loads the photo into the circular view, showing the child placeholder until it
            // arrives and using no transition animation.
            GlideApp.with(this)
                    .load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder)
                    .dontAnimate()
                    .into(studentImage);
            feeTransaction= GlobalData.getInstance().getFeetransaction();
            // A TextView that is selected lets a marquee ellipsize, if the layout sets one, scroll
            // a long invoice name.
            invoiceNameText.setSelected(true);

            showTransactionDetails();
        }

        return rootView;
    }

    /**
     * Queues a download of url into the public Downloads directory and shows the success dialog as
     * soon as it is queued, not when it finishes. The file name is everything from the last '/'
     * on, slash included: ".../receipts/r42.pdf" gives "/r42.pdf". A URL with no '/' makes
     * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public void downloadFile(String url) {
        int lastIndex = url.lastIndexOf('/');
        String result = url.substring(lastIndex, url.length());
        // Below Gingerbread the method returns with no download queued and no dialog shown, so the
        // user gets no feedback.
        if (!isDownloadSupported())
        {
            return;
        }
        DownloadManager mgr=null;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("File download");
        request.setTitle("File");
        // The media scanner flag and the completion notification are requested only from Honeycomb
        // on; below that the request keeps DownloadManager's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, result);
        // getActivity() is needed here; the call comes from an API callback, so the fragment has
        // to still be attached when the response arrives.
        mgr = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        mgr.enqueue(request);
        showDownloadSuccessDialog();


    }
    /**
     * DownloadManager exists from Gingerbread on, so older releases get false and downloadFile
     * does nothing.
     */
    public static boolean isDownloadSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    /**
     * Asks the school's server for the receipt's download location. The call goes to the current
     * student's school_url, so both the student in GlobalData and feeTransaction must be set.
     */
    private void requestReceipt() {
        CommunityHomeActivity.selectedOptionId = 1;
        StudentPojo student = GlobalData.getInstance().getStudent();

        try{
            JSONObject jsonObject =  new JSONObject();
            jsonObject.put("transaction_id", feeTransaction.getTransaction_id());
            jsonObject.put("receipt_no",  feeTransaction.getTransaction_reciept_no());
            jsonObject.put("student_guid",  student.getStudent_guid());
            ApiCaller.enqueuePublicationsCall(getActivity(),jsonObject,"SecuredCalls","getReciept",student.getSchool_url(),new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {
                    // Any status other than SUCCESS shows the server's message as a toast and
                    // downloads nothing.
                    if (response.getStatus().equals("SUCCESS")) {
                        try {
                            // The response data is used as the download URL. An exception thrown
                            // while queuing is told to the user in a toast.
                            downloadFile(response.getData().toString());


                        } catch (Exception e) {
                            AppUtils.showToast("Unable to download the file!");

                        }
                    }else{
                        AppUtils.showToast(response.getMessage());
                    }

                }
            });
        }catch (JSONException e){

        }



    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here rather than in onCreateView; downloadButton is already assigned because
        // onCreateView runs before onActivityCreated.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReceipt();
            }

        });

    }

}
