/*
 * Bottom sheet that lets the user pick a photo source for the passport fragment. It shows the
 * selected country and title, read through the fragment's shared preference. Each button dismisses
 * the sheet, then either starts the camera or gallery through the fragment, or asks the fragment
 * to request the missing permission. Every action goes through the fragment held as the target,
 * which is also told whenever the sheet is dismissed.
 */
package com.example.passportmaker;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.passportmaker.Fragment.FragmentPassport;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheet extends BottomSheetDialogFragment {
    FragmentPassport passport;

    public BottomSheet(FragmentPassport selectCountry) {
        this.passport=selectCountry;
        // Kept as the target, so a sheet that the system recreates finds the fragment again.
        setTargetFragment(selectCountry, 0);
    }

    /** Required empty public constructor, used when the system recreates the sheet. */
    public BottomSheet() {
    }





    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one each button triggers. It relies on passport
        // being set, which onCreateView does from the target fragment.
        passport.dissMiss();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // Read again from the target, so a sheet built by the empty constructor still reaches the
        // fragment. The cast throws if the target is some other fragment type.
        passport = (FragmentPassport) getTargetFragment();
        View v = inflater.inflate(R.layout.custom_dialog, container, false);

        ImageView cameraButton=v.findViewById(R.id.camera_button);
        ImageView galleryButton=v.findViewById(R.id.gallery_button);
        TextView image_detail = v.findViewById(R.id.image_detail);


        // For a country India and title Passport, this shows India on one line and (Passport) on
        // the next.
        image_detail.setText(passport.sharedPreference.getCountry(getContext())+ "\n("+ passport.sharedPreference.getTitle(getContext())+")");
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If the camera permission is already granted, the photo is taken straight away;
                // otherwise the request goes out and the user must tap again or rely on the
                // fragment's result handling.
                if (passport.isPermissionsGranted(new String[]{Manifest.permission.CAMERA})){

                    passport.dispatchTakePictureIntent();
                }else {
                    // The permission result reaches the fragment identified by this request code,
                    // kept apart from the gallery's read request code.
                    passport.requestForPermissions(new String[]{Manifest.permission.CAMERA}, FragmentPassport.REQUEST_CODE_CAMERA_PERMISSION);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (passport.isPermissionsGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})){

                    passport.previewGallery();
                }else {
                    // Gallery access needs read storage permission; the request carries its own
                    // code so the fragment can tell it apart from the camera request.
                    passport.requestForPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, FragmentPassport.REQUEST_CODE_READ_PERMISSION);
                }
            }
        });

        return v;
    }
}
