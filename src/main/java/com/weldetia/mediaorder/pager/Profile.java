/*
 * Edits the signed-in user's profile. onCreateView fills the form from the local DBProfile row
 * with id 1, the user can pick a photo from the camera or the gallery, and the save button posts
 * the whole form to the server's user/register endpoint. A picked picture reaches the save handler
 * through the bitmap and isFotoEdited fields, which onActivityResult sets. The static
 * Const.register* fields carry the province and city from the stored row into the request, and
 * back into the row once the server answers, after which the page is replaced by Setting.
 */
package com.weldetia.mediaorder.pager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseFragment implements View.OnClickListener {

    View v;
    ImageView photo;
    FrameLayout btnPhoto;
    TextView tvUsername;
    Button btnRegister;
    /**
     * isPickCamera records which source the last picker choice used, so onActivityResult can treat
     * camera pictures differently. isFotoEdited stays false until a picture has been decoded, and
     * it decides whether the save sends the image or the no_edit marker.
     */
    boolean isPickCamera = false,isFotoEdited = false;
    RadioButton selectedJenisKelamin;
    RadioGroup jenisKelamin;
    EditText notelp,name,email,address;
    SimpleDraweeView photoDrawee;
    TextView tvKota,tvProv;
    String fromPage;
    ArrayList<String> provId;
    ArrayList<String> provNama;
    ArrayList<String> kotaId;
    ArrayList<String> kotaNama;
    Map<String, String> post;
    /**
     * Loaded once in onCreateView and reused by the save handler for user_id, so saving relies on
     * that query having returned the row with id 1.
     */
    List<DBProfile> dbProfiles;
    String jenis;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.fragment_profil, container, false);
        fromPage = getArguments().getString("fromPage");

        // onResume runs after the view is created and replaces this title, so the toolbar ends up
        // showing "Profile".
        activity.toolbar.setTitle("Profil");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        Log.i("dev foto",DBHelper.getProfile().getFoto()+"");

        jenisKelamin = (RadioGroup)v.findViewById(R.id.jenis);
        tvKota = (TextView)v.findViewById(R.id.tv_kota);
        notelp = (EditText)v.findViewById(R.id.et_notelp);
        name = (EditText)v.findViewById(R.id.et_nama);
        email = (EditText)v.findViewById(R.id.et_email);
        address= (EditText)v.findViewById(R.id.et_alamat);
        photo = (ImageView)v.findViewById(R.id.photo);
        btnPhoto = (FrameLayout)v.findViewById(R.id.btn_photo);
        tvUsername= (TextView)v.findViewById(R.id.tv_username);
        tvUsername.setText(DBHelper.getProfile().getUsername());
        btnPhoto.setOnClickListener(this);
        photoDrawee = (SimpleDraweeView)v.findViewById(R.id.photo_drawee);
        photoDrawee.setOnClickListener(this);
        btnRegister = (Button)v.findViewById(R.id.btn_register);

        // The form mirrors the single stored row with id 1. An SQLiteException while filling it is
        // only logged, and the fields stay empty.
        dbProfiles = DBProfile.find(DBProfile.class, "id=?", "1");
        try {
            name.setText(dbProfiles.get(0).getNama());
            address.setText(dbProfiles.get(0).getAlamat());
            email.setText(dbProfiles.get(0).getEmail());
            notelp.setText(dbProfiles.get(0).getPhone());
            tvKota.setText(dbProfiles.get(0).getDefaultKotaNama());
            // The page has no city picker: a save keeps the stored province and city.
            Const.registerProvinceId = dbProfiles.get(0).getProvinsiId();
            Const.registerProvinceName = dbProfiles.get(0).getProvinsiNama();
            Const.registerCityId = dbProfiles.get(0).getKotaId();
            Const.registerCityName = dbProfiles.get(0).getKotaNama();
            String jenisValue = dbProfiles.get(0).getJenisKelamin();
            RadioButton laki = (RadioButton)v.findViewById(R.id.rb_laki);
            RadioButton perempuan = (RadioButton)v.findViewById(R.id.rb_perempuan);
            // Stored gender codes map to the radio buttons: "L" checks rb_laki, and any other
            // value checks rb_perempuan. Both buttons are set explicitly each time.
            if(jenisValue.equals("L")){
                laki.setChecked(true);
                perempuan.setChecked(false);
            }else{
                laki.setChecked(false);
                perempuan.setChecked(true);
            }

            // The stored foto is turned into an image URL only when it is not the literal "ada". A
            // null foto throws here and is swallowed, so the layout's default picture stays.
            try {
                if(!dbProfiles.get(0).getFoto().equals("ada")) photoDrawee.setImageURI(Helper.convertImgURL(dbProfiles.get(0).getFoto()));
            }catch (Exception e){}
        }catch (SQLiteException e){
            Log.i("dev",e.toString());
        }


        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnRegister.setText("Loading...");
                // The checked button is looked up through the fragment's root view, because the
                // handler's own parameter v shadows that field.
                selectedJenisKelamin = (RadioButton) Profile.this.v.findViewById(jenisKelamin.getCheckedRadioButtonId());
                post = new Hashtable<String, String>();

                post.put("user_id", dbProfiles.get(0).getUserId());
                post.put("name", name.getText().toString());
                post.put("email", email.getText().toString());
                post.put("alamat", address.getText().toString());
                // An edited photo is sent as the Base64 of the decoded bitmap; otherwise the
                // literal "no_edit" goes in the foto field.
                if(isFotoEdited) post.put("foto",Helper.convertToBase64(bitmap));
                else post.put("foto","no_edit");
                post.put("no_telp","");
                jenis = selectedJenisKelamin.getText().toString();
                // Maps the radio label back to the stored code: "Laki - laki" becomes "L", and any
                // other label becomes "P". The code is kept in jenis so the success callback can
                // write it to the local row.
                if(jenis.equals("Laki - laki")) jenis = "L";
                else jenis = "P";
                post.put("jenis_kelamin", jenis);
                // When the setting isBelanjaByKota is "no", the request carries a fixed city and
                // province pair. For any other value it sends the Const.register* values seeded
                // from the stored row.
                if(DBHelper.getSetting().getIsBelanjaByKota().equals("no")){
                    post.put("city_id","489");
                    post.put("city_name","Tuban");
                    post.put("province_id","11");
                    post.put("province_name","Jawa Timur");
                }else{
                    post.put("city_id",Const.registerCityId);
                    post.put("city_name",Const.registerCityName);
                    post.put("province_id",Const.registerProvinceId);
                    post.put("province_name",Const.registerProvinceName);
                }
                // The request uses the activity's shared Volley queue, and the "Loading..." label
                // stays until one of the two callbacks runs.
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "user/register", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // The reply must contain an "aktifasi" object. If that key is missing, a
                        // JSONException is thrown before the button or the row changes.
                        JSONObject data = params.getJSONObject("aktifasi");
                        btnRegister.setText("Berhasil!");
                        btnRegister.setEnabled(false);
                        try {
                            // Reuses the row with id 1 when it exists, and otherwise saves a new
                            // DBProfile, so a save also works on an empty table.
                            List<DBProfile> dbProfileFind = DBProfile.find(DBProfile.class, "id=?", "1");
                            DBProfile newDBProfile;
                            if(dbProfileFind.size()>0) newDBProfile = dbProfileFind.get(0);
                            else  newDBProfile = new DBProfile();
                            newDBProfile.setNama(name.getText().toString());
                            newDBProfile.setAlamat(address.getText().toString());
                            // The stored photo is replaced by the server's path_thumbnail only
                            // after a new picture was sent. The stored email is the one the server
                            // returns, not the typed text.
                            if(isFotoEdited) newDBProfile.setFoto(data.getString("path_thumbnail"));
                            newDBProfile.setEmail(data.getString("email"));
                            newDBProfile.setJenisKelamin(jenis);
                            // Clears the stored activation code and writes the Const.register*
                            // province and city. These values are written even when the fixed pair
                            // was the one sent to the server.
                            newDBProfile.setKodeAktifasi(null);
                            newDBProfile.setProvinsiId(Const.registerProvinceId);
                            newDBProfile.setProvinsiNama(Const.registerProvinceName);
                            newDBProfile.setKotaNama(Const.registerCityName);
                            newDBProfile.setKotaId(Const.registerCityId);
                            newDBProfile.save();
                        }catch (SQLiteException e){
                            Log.i("dev","insert db profil at register  "+e.toString());
                        }


                        Bundle b =new Bundle();
                        b.putString("fromPage",fromPage);
                        FragmentHelper frg = new FragmentHelper();
                        Toast.makeText(getContext(),"Profil berhasil di ubah",Toast.LENGTH_SHORT).show();
                        frg.toPage(getFragmentManager(),new Bundle(),new Setting(),"pager",true);
                        return null;
                    }

                    // On failure the button returns to "SIMPAN" and is enabled again for another
                    // attempt; nothing is written locally.
                    @Override
                    public Void failed(String msg) {
                        btnRegister.setText("SIMPAN");
                        btnRegister.setEnabled(true);
                        return null;
                    }

                });
            }
        });



        return v;

    }



    /**
     * Offers camera, gallery or cancel. Choices are matched by their label text, so renaming an
     * entry in items means changing the comparisons below too.
     */
    private  void selectImage(){
        final CharSequence[] items = {"Kamera","Galeri","Batal"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Tambah Foto");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // isPickCamera is set before the picker launches, because onActivityResult reads
                // it when the result arrives.
                if(items[item].equals("Kamera")){
                    isPickCamera = true;
                    cameraIntent();
                } else if(items[item].equals("Galeri")) {
                    isPickCamera = false;
                    galleryIntent();
                }else if(items[item].equals("Batal")) {
                    isPickCamera = false;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Any exception from launching the camera, such as no app handling ACTION_IMAGE_CAPTURE, is
     * swallowed and nothing happens.
     */
    private void cameraIntent(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try{
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Profile");
        activity.toolbar.setNavigationIcon(R.drawable.back);
    }

    /**
     * The camera and gallery launches share this request code, so onActivityResult can tell them
     * apart only through isPickCamera.
     */
    private int PICK_IMAGE_REQUEST = 109;
    private void galleryIntent(){
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent intent   =   new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");
        // The chooser lists apps for ACTION_GET_CONTENT and adds the ACTION_PICK gallery intent as
        // an extra initial choice; both are limited to image types.
        Intent chooserIntent= Intent.createChooser(galleryIntent, "Select Image");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
    }
    private Bitmap bitmap;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled picks and results without data are ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // A result with no content URI is skipped, which leaves the current photo and
            // isFotoEdited unchanged.
            if (data.getData() != null) {

                    try {
                        // Resolves the picked URI to a file path through the MediaStore DATA
                        // column. A provider that gives no row or no path leaves the photo as it was.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContext().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                        if (!cursor.moveToFirst()) return;

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath  =   cursor.getString(columnIndex);
                        if (picturePath == null) return;
                        File file = new File(picturePath);

                        FileInputStream in = new FileInputStream(file);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes at one eighth of each side, so a 4000 by 3000
                        // picture becomes 500 by 375. This cuts the memory and the Base64 upload
                        // to about one sixty-fourth.
                        options.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeStream(in,null,options);
                        // Only a decoded picture is sent on save.
                        isFotoEdited = bitmap != null;
                        // Camera pictures also pass through Helper.rotateImage with the same input
                        // stream before being shown; gallery pictures are shown as decoded.
                        if(isPickCamera) {
                            bitmap = Helper.rotateImage(bitmap,in);
                            photoDrawee.setImageBitmap(bitmap);
                        }
                        else
                            photoDrawee.setImageBitmap(bitmap);


                    } catch (FileNotFoundException e) {
                        Log.i("dev",e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


            }
        }
    }

    /**
     * The photo drawee opens the picker. Every other view that reaches this listener, including
     * the btn_photo frame and the toolbar navigation arrow, returns to Setting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.photo_drawee:
                selectImage();
                break;
            default:
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(),new Bundle(),new Setting(),"pager",false);
                break;
        }

    }
}
