/*
 * Restore screen where the folder is picked with the system document tree picker. When the pick
 * returns, it builds a non-cancelable progress dialog and resolves the picked folder to a
 * DocumentFile. It then hands both to a ProgressDialogHolder on a new thread, and the holder
 * receives the dialog's views so it can update them.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.common.BackClickListener;
import app.common.AppUtils;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

public class RestoreFragment extends Fragment{
    public TextView fileNameView,fileCountView;
    public HookIcon progressIcon;
    public static final int FLAG_NONE=0;@Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View rootView=inflater.inflate(R.layout.fragment_restore,container,false);
        fileNameView=rootView.findViewById(R.id.tv_file_name);
        fileCountView=rootView.findViewById(R.id.tv_file_count);
        progressIcon=rootView.findViewById(R.id.progress_complete);
        // Action code 15 identifies this fragment to BackClickListener; FolderRestoreFragment uses
        // 16 with the same layout.
        ImageButton restoreButton=rootView.findViewById(R.id.ib_backup);restoreButton.setOnClickListener(new BackClickListener(this,15));
        return rootView;
    }

    /**
     * Request code matched in onActivityResult; results with any other code, or any non-OK result,
     * are ignored.
     */
    private static final int REQUEST_CODE_FOR_DIR=1;

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==REQUEST_CODE_FOR_DIR&&resultCode==Activity.RESULT_OK){
            AppUtils.logDebug("RestoreFragment","REQUEST_CODE_FOR_DIR Activity.RESULT_OK");
            Uri uri=null;
            if(data!=null){uri=data.getData();}
            // A missing intent or data URI ends here without opening any dialog.
            if(uri!=null){

                View contentView=getLayoutInflater().inflate(R.layout.dialog_restore_android_q,null);
                TextView databaseView=contentView.findViewById(R.id.tv_database);
                TextView fileView=contentView.findViewById(R.id.tv_file);
                // A max of 100 makes the bar read as a percentage.
                NumberProgressBar mNumberProgressBar=contentView.findViewById(R.id.number_progress_bar);mNumberProgressBar.setMax(100);
                ProgressBar mProgressBar=contentView.findViewById(R.id.pb_dialog);
                final AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                // The dialog cannot be dismissed until the restore's finish step makes it
                // cancelable again.
                builder.setCancelable(false);
                builder.setView(contentView);
                final AlertDialog dialog=builder.create();
                dialog.show();

                // Hidden while this restore runs; the finish step shows and animates it again.
                progressIcon.setVisibility(View.INVISIBLE);
                Context context=getContext();

                String treeDocumentId=DocumentsContract.getTreeDocumentId(uri);
                final String id;
                final Uri rootUri;
                // A tree URI that also names a document resolves to that document, while a plain
                // tree URI resolves to the tree's root; both are built as document URIs under the
                // tree.
                if(DocumentsContract.isDocumentUri(context,uri)){
                    id=DocumentsContract.getDocumentId(uri);
                    rootUri=DocumentsContract.buildDocumentUriUsingTree(uri,id);
                }else{
                    id=treeDocumentId;
                    rootUri=DocumentsContract.buildDocumentUriUsingTree(uri,treeDocumentId);
                }
                DocumentFile documentFile=DocumentFile.fromTreeUri(context,rootUri);
                // The restore runs on its own thread, which keeps the UI thread free to show the
                // dialog.
                new Thread(new ProgressDialogHolder(this,documentFile,mProgressBar,fileView,databaseView,mNumberProgressBar,dialog)).start();
            }
        }
    }
}
