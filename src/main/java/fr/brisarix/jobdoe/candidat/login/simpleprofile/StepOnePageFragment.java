package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Fragment Pour gérer l'affichage de la première page d'étape de création de profil standard dans l'appli candidat.
 * C'est à cette PAGE qu'on gère la prise de photo de profil du candidat.
 * <p>
 * On CONTINUE ou on IGNORE la création après ça
 */

public class StepOnePageFragment extends Fragment {

    /**
     * Request codes let onActivityResult tell a camera result from a gallery result, so the two
     * values must stay distinct.
     */
    private static final int REQ_IMAGE_CAPTURE = 1008;
    private static final int REQ_IMAGE_GALLERY = 1009;
    private static final int REQ_PERMISSION_CAMERA = 66;

    /**
     * Set in onAttach from the host activity and cleared in onDetach. Each click handler checks it
     * for null because a click can arrive while the fragment is detached.
     */
    private OnStepOneListener mCallback;

    public interface OnStepOneListener {
        /**
         * isPictureReady is false until a camera or gallery photo has been decoded, shown and
         * saved. base64UserPicture is empty if encoding the shown drawable fails.
         */
        void onStepOneContinue(boolean isPictureReady, String base64UserPicture, Bitmap bitmap);
        void onStepOneIgnore();
    }

    /**
     * Set to false whenever the camera or gallery is opened. Only setPic or a successful gallery
     * result sets it back to true.
     */
    private boolean mPictureReady;
    private Bitmap mBitmap;

    /*__________________________________________________________________________________________________
    * Évènement de cycle de vie de la Fragment
    * ___________________________________________________________________________________________________
    * On définit ici les méthodes qui seront utilisées au cycle de vie de la FRAGMENT
    * */

    // La vue de la photo de profil
    @BindView(R.id.userPicture)
    ImageView mUserPictureView;

    // Le bouton pour continuer vers l'étape suivante
    // Ce bouton n'est activé que si la photo a été choisie comme photo de profil
    @BindView(R.id.continueBtn)
    Button mContinueBtn;

    // Path absolu du fichier photo
    private String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // kept while the camera app is open, in case this screen is rebuilt meanwhile
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    /**
     * Crée la vue de la fragment et bloque l'orientation en portrait si nécessaire
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.register_simple_profile_step_one_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // portrait_only is a resource boolean, so its value can differ between device
        // configurations.
        final boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            //on empêche ainsi le passage en mode paysage
            FragmentActivity activity = getActivity();
            if (null != activity) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or any result other than RESULT_OK (for example a cancel), is
        // ignored. The previous picture and button state stay as they are.
        if (requestCode == REQ_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The camera app wrote the full-size photo to the file at mCurrentPhotoPath, which was
            // passed as EXTRA_OUTPUT. That is why the returned Intent is not read.
            setPic();
        } else if (requestCode == REQ_IMAGE_GALLERY && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri imageUri = data.getData();
                try {
                    // The file path is resolved before decoding because imageOrientationValidator
                    // needs it along with the bitmap.
                    String filePath = IcomCommons.getFileAbsolutePath(Objects.requireNonNull(getContext()), imageUri);
                    mBitmap = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getActivity()).getContentResolver(), imageUri);
                    // This uses the same 300 by 400 target as setPic.
                    mBitmap = IcomCommons.scaleBitmapKeepRatio(mBitmap, 300, 400);
                    mBitmap = IcomCommons.imageOrientationValidator(mBitmap, filePath);
                    mUserPictureView.setImageBitmap(mBitmap);
                    // This overwrites the file created in chooseImageFromGallery, not the gallery
                    // original.
                    compressAndSave(mBitmap);

                    // Reached only when every step above succeeded. On an exception the picture
                    // stays not ready.
                    mPictureReady = true;
                    mContinueBtn.setEnabled(true);
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * clic sur le bouton IGNORE
     */
    @OnClick(R.id.ignoreBtn)
    public void onIgnoreBtnClick() {
        //declencher le callback pour ignorer cette étape
        if (null != mCallback) {
            mCallback.onStepOneIgnore();
        }
    }

    /**
     * clic sur le bouton CONTINUE
     */
    @OnClick(R.id.continueBtn)
    public void onContinueBtnClick() {
        if (null != mCallback) {
            // The base64 string is rebuilt from the ImageView drawable at click time, so it
            // matches what is displayed.
            mCallback.onStepOneContinue(mPictureReady, _getBase64UserPicture(), mBitmap);
        }
    }

    /**
     * clic sur le bouton camera
     */
    @OnClick(R.id.cameraBtn)
    public void onCameraBtnClick() {
        // The camera opens only on a click made while WRITE_EXTERNAL_STORAGE is already granted.
        // Otherwise this click only asks for the permission.
        if (getActivity() != null) {
            //Vérifier la permission d'ecriture dans la Mémoire
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //appeler l'appli camera native
                takeImageFromCamera();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQ_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * ouvre l'appli Camera native d'android pour la prise de photo de profil
     */
    private void takeImageFromCamera() {

        // Cleared before launching so that only a completed capture, through setPic, marks the
        // picture ready again.
        mPictureReady = false;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE. In that case
        // nothing is launched.
        if (getActivity() != null && takePictureIntent.resolveActivity(getActivity().getPackageManager())
                != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = IcomCommons.createImageFile(getActivity());

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "fr.brisarix.jobdoe.candidat.fileprovider",
                        photoFile);
                // The same path is later decoded by setPic and overwritten by compressAndSave.
                mCurrentPhotoPath = photoFile.getPath();

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(takePictureIntent, REQ_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * clic sur le bouton de choix de photo depuis la galerie d'android
     */
    @OnClick(R.id.choosePicBtn)
    public void onChoosePicFromGalleryClick() {
        if (getActivity() != null) {
            //Vérifier la permission d'ecriture dans la Mémoire
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //appeler l'appli galerie native
                chooseImageFromGallery();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQ_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * ouvre l'appli galerie d'android
     */
    private void chooseImageFromGallery() {

        //Create the file where the photo should go
        File photoFile = null;
        mPictureReady = false;

        try {
            // The target file is created before picking so the scaled copy has somewhere to be
            // written. If creation fails, the gallery is not opened.
            photoFile = IcomCommons.createImageFile(getActivity());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            mCurrentPhotoPath = photoFile.getPath();
            // ACTION_PICK on the external images collection returns the chosen image as a content
            // URI in data.getData().
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_IMAGE_GALLERY);
        }
    }

    /**
     * Réduit et affiche la photo prise depuis l'intent Camera d'android,
     * puis la sauvegarde compressée
     */
    private void setPic() {
        // Dimensions cibles
        int targetW = 300;
        int targetH = 400;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the width and height; no pixels are allocated.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the ImageView
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // No exact scaling to 300x400 follows here; the sampled size is kept.
        mBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        // Must run before compressAndSave rewrites the file at this path.
        mBitmap = IcomCommons.imageOrientationValidator(mBitmap, mCurrentPhotoPath);
        mUserPictureView.setImageBitmap(mBitmap);
        compressAndSave(mBitmap);

        mPictureReady = true;
        mContinueBtn.setEnabled(true);
    }

    //-------------------------------------------------------------------------------------
    //Metier
    //-------------------------------------------------------------------------------------

    /**
     * Compresser le bitmap et le sauvegarder dans le fichier photo
     *
     * @param bitmap le bitmap contenant la photo de profil du candidat
     */
    private void compressAndSave(Bitmap bitmap) {
        // JPEG at quality 100. The whole image is encoded in memory before writing.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // mCurrentPhotoPath must already be set by takeImageFromCamera or chooseImageFromGallery.
        File f = new File(mCurrentPhotoPath);
        try {
            // FileOutputStream truncates the existing file, so its previous content is replaced.
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());

            // remember close file output
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ajouter la photo dans la galerie via le media scanner
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);

        mediaScanIntent.setData(contentUri);

        if (getActivity() != null) {
            getActivity().sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Transformer la photo de profil choisie en base64
     *
     * @return une chaine représentant l'image en base64
     */
    private String _getBase64UserPicture() {
        // Returns this empty string when no picture is shown or any step throws.
        String profilePicStr = "";
        try {
            // The cast throws when the displayed drawable is not a BitmapDrawable; the catch below
            // handles it.
            BitmapDrawable profilePicBitmapDrawable = (BitmapDrawable) mUserPictureView.getDrawable();
            Bitmap bitmap = profilePicBitmapDrawable.getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // Base64.DEFAULT inserts line breaks in the output.
            profilePicStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profilePicStr;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement OnStepOneListener; otherwise attaching fails
        // immediately.
        if (context instanceof OnStepOneListener) {
            this.mCallback = (OnStepOneListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnStepOneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment never calls into its old activity.
        mCallback = null;
    }

}
