/*
 * Lets a new student choose a board or university, enter a name, email and password, and register.
 * onCreate starts a background Play Store version check, sends an already signed-in Firebase user
 * straight to Loading_Page, and otherwise wires the buttons. Only the AHSEC and Assam University
 * buttons reach Load, whose dialog hands the input to SAVEDATA. SAVEDATA creates the Firebase
 * account, then reads REGISTERED_STUDENT/<name> and either deletes that new account or writes
 * DETAILS and moves on to Main3Activity. The chosen label waits in the select field between the
 * button click and that later write.
 */
package com.renveren.online_krypto;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Selection_Page extends AppCompatActivity {


    Button cancel, instructions, Login;
    Button au, gu,du,cu,seba,cbse,icse,ahsec;

    /**
     * Empty until a choice button is clicked. Because Load is reached only after a click has set
     * it, at save time it holds "AHSEC" or "ASSAM UNIVERSITY", and SAVEDATA writes it into the
     * stored record.
     */
    String select="";
    private FirebaseAuth firebaseAuth;
    /**
     * Written by SAVEDATA from the dialog input. createUserWithEmailAndPassword reads email and
     * password from these fields, not from the parameters.
     */
    String email="", password ="", name="", uid="";
    private ProgressDialog progressDialog;
    /**
     * Repointed at REGISTERED_STUDENT/<name> on each registration attempt; the value listener and
     * the final write both go through it.
     */
    private DatabaseReference firebaseDatabase;
    /**
     * Both fields are filled by GetLatestVersion. sLatestVersion is written on the worker thread
     * and read back in onPostExecute on the main thread.
     */
    private String sCurrentVersion;
    private String sLatestVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection__page);
        // FLAG_SECURE stops screenshots and screen recording of this window, which holds the
        // credential dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // The check starts before the sign-in test, so it also runs when the activity finishes at
        // once; the isFinishing guard in onPostExecute then keeps its dialog from showing.
        new GetLatestVersion().execute();

        firebaseAuth = FirebaseAuth.getInstance();

        // With a signed-in user this screen is skipped. The return ends onCreate early, so no
        // views or listeners are bound on that path.
        if (firebaseAuth.getCurrentUser() != null) {

            finish();
            startActivity(new Intent(Selection_Page.this, Loading_Page.class));
            return;

        }


        ShowInfo();
        progressDialog = new ProgressDialog(this);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a fresh instance inflates the layout again, which re-enables all eight
                // choice buttons and clears select; this is the only way shown to undo a choice.
                finish();
                Intent intent = new Intent(Selection_Page.this, Selection_Page.class);
                startActivity(intent);

            }
        });

        instructions = findViewById(R.id.instruction);
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Selection_Page.this);
                builder.setTitle("Krypto Information!");
                builder.setIcon(R.drawable.logo);
                builder.setMessage("In This Application, Both Students And Teacher Can Register Themselves." +
                        "Teachers Can Add/Register But They Should Download Our Another Application Known 'Teacher-Student'" +
                        " Which Can Be Downloaded From PlayStore. Student Must Select Their Desired Option For Registering Them.");
                // The dialog closes only through OK, not by tapping outside it.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        Login = findViewById(R.id.login);
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack once MainActivity2 opens.
                finish();
                Intent intent = new Intent(Selection_Page.this, MainActivity2.class);
                startActivity(intent);
            }
        });

        au = findViewById(R.id.au);
        gu = findViewById(R.id.gu);
        du = findViewById(R.id.du);
        cu = findViewById(R.id.cu);
        seba = findViewById(R.id.seba);
        cbse = findViewById(R.id.cbse);
        icse = findViewById(R.id.icse);
        ahsec = findViewById(R.id.ahsec);

        // Each choice button stores its label and disables the other seven. The clicked button
        // stays enabled, so tapping it again reopens the dialog.
        ahsec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select="AHSEC";

                au.setEnabled(false);
                gu.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);

                Load();
            }
        });

        au.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select="ASSAM UNIVERSITY";

                gu.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);
                Load();

            }
        });

        // Guwahati, Dibrugarh, Cotton, SEBA, CBSE and ICSE follow the same pattern, but they only
        // show a toast and never call Load, so no account is created from these choices.
        gu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select="GUWAHATI UNIVERSITY";
                au.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();

            }
        });

        du.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select="DIBRUGARH UNIVERSITY";
                gu.setEnabled(false);
                cu.setEnabled(false);
                au.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();


            }
        });

        cu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select="COTTON UNIVERSITY";
                gu.setEnabled(false);
                au.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();


            }
        });

        seba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select="SEBA";
                gu.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                au.setEnabled(false);
                cbse.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();

            }
        });
        cbse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select="CBSE";
                gu.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                au.setEnabled(false);
                icse.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();

            }
        });
        icse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select="ICSE";
                gu.setEnabled(false);
                cu.setEnabled(false);
                du.setEnabled(false);
                seba.setEnabled(false);
                cbse.setEnabled(false);
                au.setEnabled(false);
                ahsec.setEnabled(false);

                Toast.makeText(Selection_Page.this, "Updating Soon...!", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Builds the registration dialog from input_dialog. Inflating with a null parent is needed
     * because the AlertDialog supplies the container. The fields are read only when Save is
     * tapped, as raw untrimmed text, and passed on in the order name, email, password. Cancel does
     * nothing beyond the dialog closing itself.
     */
    private void Load(){

        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.input_dialog, null);

        final EditText emailInput = view.findViewById(R.id.email);
        final EditText passwordInput = view.findViewById(R.id.pass);
        final EditText nameInput = view.findViewById(R.id.name);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.logo)
                .setTitle("Krypto Academy")
                .setView(view)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        String email = emailInput.getText().toString();
                        String pass = passwordInput.getText().toString();
                        String name = nameInput.getText().toString();


                        SAVEDATA(name, email,pass);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        builder.show();
    }
    /**
     * Runs the registration in two async steps: account creation, then a single read of the name's
     * node. Each failure point shows a toast and leaves the user on this screen.
     */
    private void SAVEDATA(final String name, final String email,final String password) {


        this.email = email;
        this.password = password;
        this.name = name;

        Toast.makeText(Selection_Page.this, email+" "+password+" "+select, Toast.LENGTH_SHORT).show();
        progressDialog.setMessage("Registering Please Wait...");
        // The progress dialog is dismissed in onComplete on both branches. On success it closes as
        // soon as the database read is started, not when that read finishes.
        progressDialog.show();

        firebaseAuth.createUserWithEmailAndPassword(this.email, this.password)
                .addOnCompleteListener(Selection_Page.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success Firebase also signs the new account in, which is why
                        // getCurrentUser() below refers to the account just created.
                        if (task.isSuccessful()) {

                            Toast.makeText(Selection_Page.this, "The Page Automatically Close After Registration", Toast.LENGTH_LONG).show();
                            Toast.makeText(Selection_Page.this, "Do not Press Back Button", Toast.LENGTH_LONG).show();

                            // Duplicates are detected by the student name, not by email. For
                            // example, name "Asha" maps to REGISTERED_STUDENT/Asha, so two
                            // students entering the same name share one node. Names containing
                            // '.', '#', '$', '[' or ']' are not valid database keys.
                            firebaseDatabase = FirebaseDatabase.getInstance().getReference().child("REGISTERED_STUDENT").child(name);


                            firebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {


                                    // An existing DETAILS child means the name is taken. The new
                                    // auth account is deleted, so its email is not left registered
                                    // without a record.
                                    if (snapshot.hasChild("DETAILS")){

                                        Toast.makeText(Selection_Page.this, "Student Already Exist", Toast.LENGTH_LONG).show();
                                        firebaseAuth.getCurrentUser().delete();

                                    }else{

                                        firebaseDatabase = FirebaseDatabase.getInstance().getReference().child("REGISTERED_STUDENT").child(name);

                                        // Stores email, select and name; the second argument is
                                        // passed as null, and the password is not written to the
                                        // database.
                                        RegisterHelperClass registerHelperClass = new RegisterHelperClass(email, null, select, name);
                                        firebaseDatabase.child("DETAILS").setValue(registerHelperClass);

                                        // finish() after starting Main3Activity keeps back
                                        // navigation from returning to registration.
                                        Intent intent = new Intent(Selection_Page.this, Main3Activity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    // A denied or failed read also deletes the freshly created
                                    // account, so a retry can reuse the same email.
                                    firebaseAuth.getCurrentUser().delete();
                                    Toast.makeText(Selection_Page.this, "Registration Error", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {


                            // Account creation failed, for example because the email is already in
                            // use, is malformed, or the password is shorter than Firebase's
                            // six-character minimum. Every cause shows the same message.
                            Toast.makeText(Selection_Page.this,
                                    "Registration Error",
                                    Toast.LENGTH_LONG).show();

                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Guide dialog shown each time this screen opens without a signed-in user; it stays
     * cancelable, unlike the other dialogs here.
     */
    private void ShowInfo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Selection_Page.this);
        builder.setTitle("Krypto Guide");
        builder.setIcon(R.drawable.logo);
        builder.setMessage("Students, Please Select The Desired Option Properly");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * Back asks for confirmation instead of closing at once. Only OK finishes the activity, and
     * the dialog cannot be dismissed by tapping outside it.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Krypto Alert Message");
        builder.setIcon(R.drawable.logo);
        builder.setMessage("Are You Sure To Close The Application?");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Reads the latest published version from this package's Play Store page on a background
     * thread, then compares it on the main thread with the hard-coded current version.
     */
    private class GetLatestVersion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            try{

                // The timeout is 30000 ms, so on a slow network the result can arrive well after
                // the user has moved on, which onPostExecute checks for.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" +getPackageName()).timeout(30000)
                        .get();
                Elements element = document.select("div.hAyfc:nth-child(4)>span:nth-child(2)>div:nth-child(1)>span:nth-child(1)");
                // No matching element gives null. An IOException skips this assignment, so the
                // field keeps its previous value, null on first use, and no dialog is shown.
                sLatestVersion = element.isEmpty() ? null : element.first().ownText();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // onPostExecute ignores the returned value s and reads the sLatestVersion field
            // directly.
            return sLatestVersion;
        }

        @Override
        protected void onPostExecute(String s) {

            // Versions are compared as floats. For example, a page value of "8.1" gives 8.1 > 8.0
            // and shows the dialog, while "8" or "7.5" shows nothing.
            sCurrentVersion = "8";

            // isFinishing() is true on the signed-in path and after any finish(), so no dialog is
            // attached to a closing activity.
            if(sLatestVersion != null && !isFinishing()){
                float f_current_version = Float.parseFloat(sCurrentVersion);
                float f_latest_version = Float.parseFloat(sLatestVersion);

                if( f_latest_version > f_current_version )
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Selection_Page.this);
                    builder.setTitle("Krypto Edutor");
                    builder.setIcon(R.drawable.logo);
                    builder.setCancelable(false);
                    builder.setMessage("New Update Is Available Please Update Your Application");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The market: scheme opens this package's listing in the store app.
                            // The dialog cannot be closed without choosing OK or DISMISS.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + getPackageName())));
                            dialog.dismiss();


                        }
                    });

                    builder.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() also fires any cancel listener; none is set, so here it
                            // acts like dismiss().
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        }
    }

}
