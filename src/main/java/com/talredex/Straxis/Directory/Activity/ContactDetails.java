/*
 * Shows a directory contact received in the launching intent and lets the user copy it into the
 * device's contacts. onCreate fills the screen in a fixed order: header, addresses, phones,
 * emails, then note, and each section is hidden when the contact has no data for it. The address,
 * phone and email sections add one row per entry through getRow, with a getSeperator line between
 * rows. Tapping the "add contact" text calls addToContact, which inserts through ContactAPI and
 * reports the result in a toast.
 */
package com.talredex.Straxis.Directory.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.ContactAdder.ContactAPI;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class ContactDetails extends BaseFrameActivity {
	@SuppressWarnings("unused")
    private static final String TAG = "ContactDetails";
    
    /**
     * Shared layout for separator lines: full width and 1 pixel high, so each separator draws as a
     * thin horizontal rule.
     */
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    
        setContentPane(R.layout.directory_contactdetails_main);
        setActivityTitle(R.string.detailsHeading);
       
        Intent intent = getIntent();
        // The contact arrives as a Parcelable extra under the key "contact" and is read once here;
        // every display method and the add-to-contacts click use this same instance.
        final Contact contact = intent.getParcelableExtra("contact");
        
        // Each display method looks up its views inside inflatedView, so these calls run only
        // after the content pane has been set.
        displayContactHeader(inflatedView, contact);    
        displayAddressInformation(inflatedView, contact);
        displayPhoneInformation(inflatedView, contact);
        displayEmailInformation(inflatedView, contact);
        displayNoteInformation(inflatedView, contact);

        final TextView tvAddToContacts = (TextView) findViewById(R.id.directory_contactmain_addcontact);
        tvAddToContacts.setClickable(true);
        tvAddToContacts.setOnClickListener(new View.OnClickListener() 
        {   
        	public void onClick(View v) {
                addToContact(contact);
            } 
        }); 

        // Both the add-contact text and the title are made focusable so that focus-based
        // navigation can reach them.
        Utils.enableFocus(this, tvAddToContacts);
        Utils.enableFocus(this, titleTextView);
        tvAddToContacts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(final View view, final boolean hasFocus) {
				if (hasFocus) {

					// When the view gains focus it gets the focus-selector background.
					tvAddToContacts.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.selector_background_focus));

				} else {
					// On focus loss the table background is restored and the 10/5/10/5 dp padding
					// is set again, because setting a background drawable can replace the view's
					// padding with the drawable's own.
					tvAddToContacts.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.addressdetails_table));
					tvAddToContacts.setPadding(Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5),
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5));
				}
			}
		});
        setFocusFlowRightToBB(tvAddToContacts, R.id.directory_contactmain_addcontact);
        
    }
    
    /**
     * Forward presses have no effect on this screen.
     */
    @Override
	protected void onForwardButtonPressed(View view) {   
	}

	@Override
	protected void onBackButtonPressed(View view) {
		finish();
	}	
    
  //Add to phone contact    
	protected void addToContact(Contact contact){
		// insertContact returns whether the insert into the content resolver worked, and that
		// boolean picks which toast is shown.
		ContactAPI api = ContactAPI.getAPI();
		boolean isSuccess = api.insertContact(getContentResolver(), contact);
		
		if(isSuccess) 
		{
			Toast.makeText(getApplicationContext(), "Contact Added!", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			Toast.makeText(getApplicationContext(), "Sorry! We are unable to add the contact", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void displayContactHeader(View inflatedView, final Contact contact){
		
		  // Only when accessibility is on does the header become focusable and get linked both
		  // ways with the top bar's left arrow: down or right from the arrow reaches the header,
		  // and up or left from the header goes back to the arrow.
		  if(ApplicationController.isAccessibilityEnabled()) {
	        	 RelativeLayout header = (RelativeLayout) inflatedView.findViewById(R.id.directory_contactmain_contactlayout);
	        	 Utils.enableFocus(context, header);
	        	 leftarrow.setNextFocusDownId(R.id.directory_contactmain_contactlayout);
	        	 leftarrow.setNextFocusRightId(R.id.directory_contactmain_contactlayout);
	        	 header.setNextFocusUpId(R.id.common_topbar_leftarrow);
	        	 header.setNextFocusLeftId(R.id.common_topbar_leftarrow);

	         }
	           //Displaying the Header - Name of the contact
	        TextView tvContactName = (TextView) inflatedView.findViewById(R.id.directory_contactmain_tvContactName);
	        tvContactName.setText(contact.getFullName());
	        
	        
	        // Non-empty job title, department and company are stacked one per line in that order.
	        // For example, title "Manager", department "" and company "Acme" give "Manager\nAcme",
	        // and if all three are empty the text is empty.
	        ArrayList<String> detailsList = new ArrayList<String>();
	        if(!contact.getJobTitle().equals("")){
	        	detailsList.add(contact.getJobTitle());
	        }
	        if(!contact.getDepartment().equals("")){
	        	detailsList.add(contact.getDepartment());
	        }
	        if(!contact.getCompany().equals("")){
	        	detailsList.add(contact.getCompany());
	        }
	        TextView tvJob = (TextView) inflatedView.findViewById(R.id.directory_contactmain_tvContactJob);
	        
	        tvJob.setText(TextUtils.join("\n", detailsList));

	        TextView tvCompany = (TextView) inflatedView.findViewById(R.id.directory_contactmain_tvCompany);
	        // The separate company view is always hidden because the company, when present, is
	        // already in the joined job text.
	        tvCompany.setVisibility(TextView.GONE);
	        
	        
	        ImageView imgContactPic = (ImageView) inflatedView.findViewById(R.id.directory_contactmain_imgContactPic);
	        // Only URLs longer than 10 characters trigger a load, so an empty URL leaves the
	        // default picture. The URL is stored as the view's tag before the load starts.
	        if(contact.getImageURL().length() > 10){
	        	imgContactPic.setTag(contact.getImageURL());
	        	
	        	ImageLoader imageLoader = new ImageLoader(this);
	        	imageLoader.displayImage(contact.getImageURL(), this, imgContactPic, new ImageLoader.ImageConfig(){

					      
					 @Override
					 public boolean isFixAspect() {		            	
					     return false;
					 }

				 	 @Override
					 public int getWidth() {
				 		// Width and height share one rule: 90 on high resolution, otherwise 45 on
				 		// low resolution, else 60. The high-resolution check wins if both flags
				 		// are set.
				 		return ApplicationController.isHighResolution?90:((ApplicationController.isLowResolution)?45:60);
					 }

					 @Override
					 public int getHeight() {
						
						 return ApplicationController.isHighResolution?90:((ApplicationController.isLowResolution)?45:60);
					 }


	        	});
	        	
	        }

	}
	private void displayNoteInformation(View inflatedView, final Contact contact){
		    LinearLayout lyNote = (LinearLayout) findViewById(R.id.directory_contactmain_notelinearlayout);
	        // An empty note hides the whole note layout. Focus is still applied to the layout
	        // afterwards in both cases.
	        if (contact.getNote().length()>0){
	            TextView tvNote =(TextView) inflatedView.findViewById(R.id.directory_contactmain_note_display);
	            tvNote.setText(contact.getNote());
	            Utils.enableFocus(this, tvNote);
	         }
	        	
	        else
	        	lyNote.setVisibility(View.GONE);

	        Utils.enableFocusToLayout(this, lyNote);
	        
	}
	
	private void displayEmailInformation(View inflatedView, final Contact contact){

		int insertCount = 0;
	    TableLayout emailtable = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_emailtablelayout);
	    if(contact.getEmails().isEmpty()) 
		{
	    	emailtable.setVisibility(TableLayout.GONE);
		}
	    else{
	    
	    	for (Contact.Email email : contact.getEmails()) 
	    	{    		
	    		emailtable.addView(getRow(email.getType(), email.getEmailAddress(), Linkify.EMAIL_ADDRESSES));
	    		insertCount++;
	    		// A separator follows every row except the last. With 3 emails, insertCount
	    		// reaches 1 and then 2, both below 3, so two separators are added, and none after
	    		// the third row.
	    		if(contact.getEmails().size() > 1 && insertCount < contact.getEmails().size())
	    		{
	    			emailtable.addView(getSeperator(), layoutParams);
	    		}
	        }
	    }
	}
	
	private void displayPhoneInformation(View inflatedView, final Contact contact){
		int insertCount = 0;
	    TableLayout phoneTable = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_phonetablelayout);
	    if(contact.getPhones().isEmpty()) 
		{
	    	phoneTable.setVisibility(TableLayout.GONE);
		}
	    else{
	    	for (Contact.Phone phone : contact.getPhones()) 
		    {    
		    	// Numbers are reformatted for display only; the Linkify phone mask then makes the
		    	// formatted text tappable.
		    	String phoneNumber = formatTeleNumber(phone.getNumber());
		    	phoneTable.addView(getRow(phone.getType(), phoneNumber, Linkify.PHONE_NUMBERS));
		    	
		    	insertCount++;
	    		if(contact.getPhones().size() > 1 && insertCount < contact.getPhones().size())
	    		{
	    			phoneTable.addView(getSeperator(), layoutParams);
	    		}
		     }   
	    }
	}

	private void displayAddressInformation(View inflatedView, final Contact contact){
		int insertCount = 0;
	    TableLayout addressTable = (TableLayout) inflatedView.findViewById(R.id.directory_contactmain_addresstablelayout);
	    if (contact.getAddress().isEmpty()) 
		{
	    	addressTable.setVisibility(TableLayout.GONE);
	    }
	    else{
	    	for (Contact.Address address : contact.getAddress()) 
		    {    
		    	StringBuilder sbAddress = new StringBuilder();
		    	// Each street line is added with its own newline only when it is non-empty. City,
		    	// state and zip are always appended, separated by spaces. For example, street1 "1
		    	// Main St", an empty street2, city "Springfield", state "IL" and zip "62701" give
		    	// "1 Main St\nSpringfield IL 62701".
		    	if(address.getStreet1().length() > 0){
		    		sbAddress.append(address.getStreet1());
		    		sbAddress.append("\n");
		    	}
		    	if(address.getStreet2().length() > 0){
		    		sbAddress.append(address.getStreet2());
		    		sbAddress.append("\n");
		    	}
		    	sbAddress.append(address.getCity());
		    	sbAddress.append(" ");
		    	sbAddress.append(address.getState());
		    	sbAddress.append(" ");
		    	sbAddress.append(address.getZipCode());
		    	
		    	// A mask of 0 turns off auto-linking, so address text stays plain.
		    	addressTable.addView(getRow(address.getType(), sbAddress.toString(), 0));
		    	
		    	insertCount++;
	    		if(contact.getAddress().size() > 1 && insertCount < contact.getAddress().size())
	    		{
	    			addressTable.addView(getSeperator(), layoutParams);
	    		}
		    }	    	
	    }
	    Utils.enableFocusToLayout(this, addressTable);

	}
	
	private View getRow(final String type, final String value, final int mask){
		
		LayoutInflater inflater = getLayoutInflater();
		// Each row is inflated without a parent and then added by the caller to its table. The
		// type label is plain text, while the value gets the caller's auto-link mask.
		View rowView = inflater.inflate(R.layout.directory_contactdetails_row, null);
    	
        TextView tvFieldType = (TextView)rowView.findViewById(R.id.directory_contactrow_field_type);
        tvFieldType.setText(type);
        
        TextView tvFieldValue = (TextView)rowView.findViewById(R.id.directory_contactrow_field_value);
        // The auto-link mask is set before the text so that links are found when the text is
        // applied.
        tvFieldValue.setAutoLinkMask(mask);
        tvFieldValue.setText(value);
        Utils.enableFocus(context, tvFieldValue);
        return context.getCustomRow(context, rowView); 

	}

	private View getSeperator(){
	    View separator = new View(this);
	    // The separator has no size of its own; its 1-pixel height comes from layoutParams when it
	    // is added to a table.
	    separator.setBackgroundResource(R.color.line_gray);
	    
	    return separator;
	}

	private String formatTeleNumber(String s) {
	    	// Keeps only the digits. When exactly 10 remain they are shown as (XXX)XXX-XXXX, and
	    	// otherwise the input string is returned unchanged. For example, "555.123.4567"
	    	// becomes "5551234567"; inserting '(' at 0 gives "(5551234567", ')' at 4 gives
	    	// "(555)1234567", and '-' at 8 gives "(555)123-4567". An 11-digit "+1 555 123 4567" is
	    	// returned as given.
	    	StringBuffer number = new StringBuffer();
	    	for (int i = 0; i < s.length(); i++) {
	    	    if (Character.isDigit(s.charAt(i))) number.append(s.charAt(i));
	    	}
	     	if (number.length() == 10) {
	    	    number.insert(0, '(');
	    	    number.insert(4, ')');
	    	    number.insert(8, '-');
	    	    s=number.toString();
	    	}
	    	return s;
	    }
}
