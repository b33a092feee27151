/*
 * Shows a list of statuses as a horizontal pager of full-size images inside a themed dialog,
 * opening at a chosen item. The constructor only stores the context, the list and the start index.
 * onCreate inflates the layout and gives the RecyclerView a horizontal LinearLayoutManager. Only
 * when the list has items does it attach a FullImageViewAdapter and a SnapHelperOneByOne, then
 * jump to the start index.
 */
package com.quabefen.whatsAppStatusSaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.FullImageViewAdapter;
import com.quabefen.whatsAppStatusSaver.SnapHelperOneByOne;
import com.quabefen.whatsAppStatusSaver.StatusModel;

import java.util.List;

public class ImageViewerDialog extends Dialog {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView rcv_whatsapp_status_full_image;
    Context context;
    FullImageViewAdapter fullImageViewAdapter;
    int openingPosition;
    List<StatusModel> statusModelList ;


    /**
     * statusModelList is kept by reference, so the dialog shows the caller's list as it stands
     * when onCreate runs.
     */
    public ImageViewerDialog(Context context, int themeResId, List<StatusModel> statusModelList, int openingPosition) {
        super(context,themeResId);
        this.context=context;
        this.statusModelList = statusModelList;
        this.openingPosition = openingPosition;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_show);

        rcv_whatsapp_status_full_image = findViewById(R.id.rcv_whatsapp_status_full_image);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        rcv_whatsapp_status_full_image.setLayoutManager(layoutManager);
        // With a null or empty list no adapter is set, so the pager stays blank and
        // openingPosition is not used.
        if(statusModelList!=null && statusModelList.size()>0){
            fullImageViewAdapter = new FullImageViewAdapter(context,statusModelList);
            rcv_whatsapp_status_full_image.setAdapter(fullImageViewAdapter);
            new SnapHelperOneByOne().attachToRecyclerView(rcv_whatsapp_status_full_image);
            // openingPosition is used as given, as an index into statusModelList.
            rcv_whatsapp_status_full_image.scrollToPosition(openingPosition);
        }
    }
}
