/*
 * Turns a SAX-parsed configuration XML feed into one Config object, filling in modules, buttons,
 * security settings and push segments as it goes. startElement creates the current Module,
 * Buttons, Security or Segment and raises a flag for the section being read. characters collects
 * text into a shared buffer, and endElement copies that text into the current object, adding the
 * object to the Config when its closing tag arrives. The Config is created by the CONFIG start
 * tag, so it stays null before that tag. The remaining methods describe the result as a single
 * cacheable Parcelable stored under the name "config".
 */
package com.talredex.Straxis.Config.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Config.Model.Buttons;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.Config.Model.Segment;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigFeedParser extends BaseParser {
    
    private static final String TAG = "ConfigFeedParser";
    /**
     * Holds the text gathered since the last end tag; endElement trims it and then clears it, so
     * each leaf element passes on its own text.
     */
    private StringBuffer nodeData = new StringBuffer();
    private Config config;
    private Module module;
    private Buttons button;
    private Security security;
    private boolean isChantAvailable;
    /**
     * Section flags decide which object an end tag belongs to; each is raised by its section's
     * start tag and lowered by its closing tag.
     */
    private boolean isInModules = false;
    private boolean isInSecurity;
    private boolean isInButtons = false;
    private boolean isInPush;
    private boolean isInSegment = false;
    private Segment segment;
    
    public ConfigFeedParser(){
    }
    
    public ConfigFeedParser(boolean isChantAvailable){
        this.isChantAvailable = isChantAvailable;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Exceptions are caught per element and logged, so a bad value skips the rest of that
        // element's handling while parsing goes on.
        try {

            if (localName.equalsIgnoreCase("CONFIG")) {
                config = new Config();
            } else if (localName.equalsIgnoreCase("MODULE")) { // New Module
                isInModules = true;
                module = new Module();
                // A missing or non-numeric id makes parseInt throw; isInModules is already true by
                // then, so the module's child tags are still applied to this Module.
                module.setId(Integer.parseInt(attributes.getValue("id")));
                // Only "1" counts as enabled; an enabled module then stays enabled only if
                // ActivityPicker.isModuleAccessible accepts its id, so enabled="1" with an
                // inaccessible id ends up disabled.
                module.setEnabled(attributes.getValue("enabled").equals(
                        "1"));
                if (module.isEnabled())
                    module.setEnabled(ActivityPicker
                            .isModuleAccessible(module.getId()));
                
            } else if (!isInModules && localName.equalsIgnoreCase("SECURITY")) {
                isInSecurity = true;
                security = new Security();
            } else if (isInSecurity) {

                if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
                    // The comma-separated parameters attribute becomes a list, so "a,b,c" gives
                    // [a, b, c]; if the attribute is missing, the call throws and the exception is
                    // logged.
                    security.setGroupsubmitParams(Arrays.asList(attributes.getValue(
                            "parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
                    security.setPrivateParams(Arrays.asList(attributes.getValue(
                            "parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
                    security.setProtectedReqParams(Arrays.asList(attributes.getValue(
                            "parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
                    security.setProtectedSubParams(Arrays.asList(attributes.getValue(
                            "parameters").split(",")));
                }

            } else if (localName.equalsIgnoreCase("BUTTON")) {
                isInButtons = true;
                button = new Buttons();
                button.setId(attributes.getValue("id"));
                
            }else if (localName.equalsIgnoreCase("PUSH")) {
                isInPush = true;               
            }else if (localName.equalsIgnoreCase("SEGMENT")){
                segment = new Segment();
                isInSegment = true;                
            } else if (isInModules && localName.equalsIgnoreCase("FLOWSORT")) {
                // The default attribute is read only when it is present; the FLOWSORT text itself
                // is set later in endElement.
                if (attributes.getValue("default") != null)
                    module.setDefaultInFlow(attributes.getValue("default")
                            .equals("1"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at Start Element", e);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Trimmed text with any remaining "&amp;" turned into "&", so "A &amp; B" becomes "A &
            // B".
            String str = nodeData.toString().trim().replaceAll("&amp;", "&");
            // Branch order sets priority: an open module first, then security, then a button, then
            // top-level Config fields, then push, so a tag name used in two sections goes to
            // whichever branch is checked first.
            if (isInModules) {
                if (localName.equalsIgnoreCase("MODNAME")) {
                    module.setModuleName(str);
                } else if (localName.equalsIgnoreCase("DISPLAY")) {
                    module.setDisplayName(str);
                } else if (localName.equalsIgnoreCase("SECURITY")) {
                    module.setSecurity(str);
                } else if (localName.equalsIgnoreCase("FLOWSORT")) {
                    // Non-numeric sort text makes parseInt throw; the exception is logged and the
                    // buffer is still cleared.
                    module.setFlowSort(Integer.parseInt(str));
                } else if (localName.equalsIgnoreCase("LISTSORT")) {
                    module.setListSort(Integer.parseInt(str));
                } else if (localName.equalsIgnoreCase("FEEDURL")) {
                    module.setFeedURL(str);
                } else if (localName.equals("MODULE")) {
                    // Closing MODULE adds the finished module to the Config and leaves module
                    // mode, so later tags fall through to the other branches.
                    config.insertModules(module);
                    isInModules = false;
                }
            } else if (isInSecurity) {
                if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
                    security.setPrivateLink(str);
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
                    security.setProtectedReqLink(str);
                } else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
                    security.setProtectedSubmitLink(str);
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUESTSTR")) {
                    security.setProtectedReqStr(str);
                } else if (localName.equalsIgnoreCase("PROTECTEDRESPONSESTR")) {
                    security.setProtectedResponseStr(str);
                } else if (localName.equalsIgnoreCase("SECURITY")) {
                    isInSecurity = false;
                    // The Security object is attached to the Config only when its section closes.
                    config.setSecurity(security);

                }

            } else if (isInButtons) {
                if (localName.equalsIgnoreCase("TEXT")) {
                    button.setText(str);
                } else if (localName.equalsIgnoreCase("BUTTON")) {
                    config.insertButtons(button);
                    isInButtons = false;

                }

            } else if (localName.equalsIgnoreCase("GACODE")) {
                config.setGaAccountCode(str);
            } else if (localName.equalsIgnoreCase("APPNAME")) {
                config.setAppName(str);
            } else if (localName.equalsIgnoreCase("INSTANCEID")) {
                config.setInstanceID(str);
            } else if (localName.equalsIgnoreCase("INACTIVE")) {
                // Only the text "1" marks the app inactive; any other value, empty included, sets
                // it to false.
                config.setInActive(str.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("INACTIVETEXT")) {
                config.setInactiveText(str);
            } else if (localName.equalsIgnoreCase("INACTIVELINK")) {
                config.setInactiveLink(str);
            } else if (localName.equalsIgnoreCase("INACTIVEBUNDLEID")) {
                config.setInactiveBundleId(str);
            } else if (localName.equalsIgnoreCase("CHANTMEDIA")) {
                config.setChantMedia(str);
            } else if(isInPush){
                // Push tag names are compared case-sensitively, unlike the branches above.
                if(localName.equals("GCMPROJECTID"))
                    config.setPushId(str);
                else if(localName.equals("ENABLED"))
                    config.setPushEnabled(str.equalsIgnoreCase("true"));
                else if(isInSegment){
                    if(localName.equals("ID"))
                        segment.setId(str);
                    else if(localName.equals("TITLE"))
                        segment.setTitle(str);
                    else if(localName.equals("SEGMENT")){
                        isInSegment = false;
                        config.addPushSegment(segment);
                    }
                }else if(localName.equals("PUSH")){
                    isInPush = false;
                }
                
            }

            // Clearing after every end tag keeps one element's text from leaking into the next
            // element's value.
            nodeData.setLength(0);
        } catch (Exception e) {
            Log.e(TAG, "Exception at End Element", e);
            // Also cleared on failure, so the text of a bad element does not become the start of
            // the next value.
            nodeData.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());

        }
    }

    /**
     * Returns null until a CONFIG start tag has been seen or a cached Config has been set through
     * setModelData.
     */
    public Config getParsedData() {
        return config;
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return Config.CREATOR;
    }

    @Override
    public Parcelable getModelData() {
        return config;
    }

    @Override
    public List<? extends Parcelable> getModelList() {
        // Null because the result is a single Config, matching TYPE_PARCELABLE below.
        return null;
    }

    @Override
    public ParcelType getParcelType() {
        return ParcelType.TYPE_PARCELABLE;
    }

    @Override
    public boolean isToCache() {
        // Together with getCacheFileName, marks the result for caching under the file name
        // "config".
        return true;
    }

    @Override
    public String getCacheFileName() {
        return "config";
    }

    @Override
    public void setModelData(Parcelable cachedData) {
        // Replaces the parsed Config with a cached one; an argument that is not a Config makes the
        // cast throw ClassCastException.
        this.config =(Config) cachedData;
        
    }

}
