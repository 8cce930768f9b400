/*
 * Builds a profile of one phone number by fetching pages from several web sources, parsing each
 * with jsoup selectors, and merging what it finds into one shared BusinessListing. Each lookup
 * method checks its own boolean preference first and returns null or an empty item when the source
 * is off, the page is missing, or parsing throws, so exceptions are caught rather than passed on.
 * Lookups feed the shared listing through saveCallerName, setAddressIfEmpty, setCarrier and
 * setLineType: the name is written only while the listing still reads as unlisted, and the address
 * only while it is blank, so the earliest successful lookup wins. The lookup methods are
 * synchronized on the instance, so they take turns on that shared state. Static helpers classify
 * carriers, line types and caller names for these lookups.
 */
package com.garletra.reverselookuppro.lookup;

import android.content.Context;
import android.webkit.WebView;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.BusinessListing;
import com.garletra.reverselookuppro.g.ContactItem;
import com.garletra.reverselookuppro.g.TitledItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReverseLookup {
  private Context context;
  /**
   * The single listing that every lookup method merges into, and that the getters read back.
   */
  private BusinessListing info;
  private String location;
  private String phone;
  private String userAgent;
  private Prefs prefs;
  /**
   * Chosen once in the constructor, so every fetch from this instance that uses it sends the same
   * agent string.
   */
  private String fetchUserAgent;
  /**
   * Only lookupCallerDetails sets this to true, when it finds a name or call type. It is read
   * through isBusy.
   */
  private boolean busy;

  /**
   * A name containing any of these strings is accepted at once by isValidResult and
   * isPlausibleCaller, before their length and address checks run.
   */
  private static final String[] blockedWords = {"&"};

  /**
   * Kept encrypted and passed through Crypto.decrypt before use. lookupNumberDetails appends area
   * code, exchange and block query parameters to the decrypted text.
   */
  public static byte[] nxxUrl = {115,48,55,51,119,84,109,90,86,52,89,52,99,100,55,121,55,43,73,53,99,48,55,70,80,
      111,67,107,87,79,51,82,90,77,79,84,69,84,107,121,111,56,109,98,54,102,97,84,105,55,119,51,65,56,81,82,66,
      67,55,114,86,78,80,85};
  /**
   * Decrypted in lookupCallerDetails and followed directly by the dashed number.
   */
  public static byte[] reverseUrl = {121,79,79,70,99,81,117,81,65,111,111,71,104,122,86,83,103,103,90,48,109,52,77,70,
      73,52,106,53,90,53,104,103,102,99,80,75,66,53,69,100,97,52,70,109,115,113,72,43,100,117,98,53,84,119,61,61};

  /**
   * Every byte array below is decrypted at call time and joined to the number, which is formatted
   * by the method that uses it.
   */
  byte[] searchUrl = {98,69,79,83,86,71,80,65,113,67,107,47,108,85,122,82,65,85,101,68,84,74,80,69,112,115,84,54,89,57,53,
      113,82,66,108,97,82,87,53,107,78,88,73,61};
  byte[] directoryUrl = {113,80,67,43,105,75,104,102,104,86,116,118,66,51,113,97,115,68,109,70,119,118,68,71,71,117,98,76,
      97,82,100,117,112,105,109,68,87,55,108,70,80,81,71,119,101,114,118,86,43,98,108,99,68,119,61,61};
  byte[] spamUrl = {115,48,55,51,119,84,109,90,86,52,89,71,85,113,80,80,81,48,119,122,97,69,112,86,76,112,113,57,106,
      122,110,109,54,114,105,66,54,71,47,85,43,49,77,88,118,97,70,67,48,109,48,51,90,109,76,66,97,78,107,88,119,57,73,
      115};
  byte[] callerIdUrl = {98,69,79,83,86,71,80,65,113,67,108,70,55,108,76,112,47,43,106,104,118,115,102,72,102,73,105,110,
      74,75,107,49};
  byte[] recordUrl = {98,69,79,83,86,71,80,65,113,67,107,97,67,119,54,121,102,115,88,80,70,81,110,101,68,88,117,76,51,48,
      71,71,74,108,107,112,76,79,109,75,118,56,111,61};
  byte[] detailUrl = {90,105,47,117,115,69,74,106,118,109,106,51,120,73,83,112,74,118,115,55,77,111,76,101,56,52,66,89,
      90,82,119,68,78,86,49,53,116,78,116,89,65,79,82,55,118,82,79,49,75,114,69,56,112,53,48,89,101,103,97,53,78,107,106,
      55,116,79,53,87,118,86,47,90,77,49,111,61};
  byte[] userInfoUrl = {98,69,79,83,86,71,80,65,113,67,110,89,43,90,105,80,76,83,81,116,80,115,120,88,116,102,84,100,54,
      111,112,78,108,73,49,101,88,114,104,90,110,50,120,101,51,76,115,84,104,100,116,70,72,55,116,65,51,119,105,116,115,
      80,101,120};

  /**
   * Listing name and address start null, so getListingName reports "Unlisted" and the first
   * address found is accepted.
   */
  public ReverseLookup(Context context, String phone) {
    this.context = context;
    prefs = new Prefs(this.context);
    busy = false;
    this.phone = phone;
    this.info = new BusinessListing();
    this.info.setListingName(null);
    this.info.setAddress(null);
    userAgent = new WebView(context).getSettings().getUserAgentString();
    // The "is_metro" preference keeps the WebView's own agent. Otherwise UserAgents.pick supplies
    // the agent used for most fetches. Some lookups still send userAgent or a fixed UserAgents
    // entry.
    fetchUserAgent = prefs.getBoolean("is_metro", false) ? userAgent : UserAgents.pick();
  }


  /**
   * Blank type text always gives null. A blank carrier, or a carrier with "UNKNOWN" or without
   * "level", sends the type text through classifyPhoneType; otherwise the result is "Landline or
   * VoIP".
   */
  public static String getLineType(String typeText, String carrier) {
    String type;
    if (!AppUtils.isBlank(typeText)) {
      // The "UNKNOWN" test is case-sensitive, but the "level" test is not. Example: carrier "Level
      // 3" contains "level", so the result is "Landline or VoIP" whatever the type text says.
      // Carrier "Verizon" lacks "level", so "mobile" in the type text gives "Wireless".
      if (AppUtils.isBlank(carrier) || carrier.contains("UNKNOWN") || !carrier.toLowerCase().contains("level")) {
        type = classifyPhoneType(typeText);
      } else {
        type = "Landline or VoIP";
      }
    } else {
      type = null;
    }

    return type;
  }

  /**
   * Tests run in order, and the first one that decides returns. Example: "A & B" passes the
   * blocked-word check and is accepted even though it is short. "Joe" has 3 characters without
   * spaces and is rejected. A name that survives is still rejected when its address mentions an
   * area code or postcode, or is 3 characters or shorter.
   */
  public static boolean isValidResult(ContactItem contactItem) {
    String name = contactItem.getName();
    if (AppUtils.isBlank(name)) return false;
    else if (looksLikeCityState(name)) return false;
    else if (name.toLowerCase().contains("wireless call")) return false;
    else if (name.toLowerCase().contains("realtime info")) return false;

    for (String s : blockedWords) {
      if (name.toLowerCase().contains(s)) {
        return true;
      }
    }

    // Doesn't look like a name
    if (name.replace(" ", "").length() <= 3) {
      return false;
    }

    // Area code, zip or postcode not name
    if (!AppUtils.isBlank(contactItem.getAddress())) {
      String note = contactItem.getAddress().toLowerCase();
      if (note.contains("area code") || note.contains("postcode") || note.length() <= 3) {
        return false;
      }

    }

    return true;
  }

  /**
   * Replacements run in order and none is repeated, so text produced by a later step is not
   * decoded again. For example, "%26lt;" becomes "&lt;" and stays. Every period is dropped, so
   * "St. Louis" becomes "St Louis". The text must be non-null.
   */
  public static String cleanText(String text) {
    // Running this step first means a literal plus in plain text also becomes a space.
    text = text.replace("+", " ");
    text = text.replace("%20", " ");
    text = text.replace("&nbsp;", " ");
    text = text.replace("&NBSP;", " ");
    text = text.replace("%23", "#");
    text = text.replace("&lt;", "");
    text = text.replace("&LT;", "");
    text = text.replace("&gt;", "");
    text = text.replace("&GT;", "");
    // This runs before the &amp; step, so "%26amp;" becomes "&amp;" here and then "&" on the next
    // line.
    text = text.replace("%26", "&");
    text = text.replace("&amp;", "&");
    text = text.replace("&AMP;", "&");
    text = text.replace("%22", "");
    text = text.replace("&quot;", "");
    text = text.replace("&QUOT;", "");
    text = text.replace("%27", "");
    text = text.replace("&apos;", "");
    text = text.replace("&APOS;", "");
    text = text.replace(".", "");

    return text;
  }


  /**
   * Matching uses a lowercased copy with "(not verified)" and asterisks removed. Known brands map
   * to fixed names, and "cricket" or "cingular" both give "AT&T". A comma keeps the raw text
   * before the first comma, so "Level 3, Inc" gives "Level 3". A stripped value under 3
   * characters, such as "ab*", gives null. Blank input gives an empty string, not null.
   */
  public static String normalizeCarrier(String carrier) {
    String raw = carrier;
    if (AppUtils.isBlank(carrier)) {
      carrier = "";
    } else {
      carrier = carrier.toLowerCase();
      carrier = carrier.replace("(not verified)", "");
      carrier = carrier.replace("*", "");

      if (carrier.contains("verizon")) {
        carrier = "Verizon";
      } else if (carrier.contains("cricket") || carrier.contains("at&t") || carrier.contains("cingular")) {
        carrier = "AT&T";
      } else if (carrier.contains("sprint")) {
        carrier = "Sprint";
      } else if (carrier.contains("t-mobile")) {
        carrier = "T-Mobile";
      } else if (carrier.contains(",")) {
        carrier = raw.split(",")[0].trim();
      } else if (carrier.length() < 3) {
        carrier = null;
      } else {
        // The fallback is built from the raw text, so the original letter case is kept.
        carrier = raw.trim().replace("(not verified)", "");
        carrier = carrier.replace("*", "");
      }
    }

    return carrier;
  }

  /**
   * Wireless keywords are checked before landline keywords. So "Landline/Cell" gives "Wireless",
   * and any text containing "pcs" does too. Text matching no group gives null, as blank input
   * does.
   */
  public static String classifyPhoneType(String type) {
    if (!AppUtils.isBlank(type)) {
      if (type.toLowerCase().contains("wireless") || type.toLowerCase().contains("mobile")
          || type.toLowerCase().contains("cell") || type.toLowerCase().contains("pcs")) {
        type = "Wireless";
      } else if (type.toLowerCase().contains("landline") || type.toLowerCase().contains("land line")
          || type.toLowerCase().startsWith("land") || type.toLowerCase().contains("telco")) {
        type = "Landline";
      } else if (type.toLowerCase().contains("toll free")) {
        type = "Toll Free";
      } else {
        type = null;
      }
    } else {
      type = null;
    }

    return type;
  }

  /**
   * The first keyword found decides the category. "Debt survey" gives "Debt Collector", and
   * "prank" maps to "Scam Caller". Any other text gives null, so lookupCallerDetails leaves the
   * subtitle empty.
   */
  private String callCategory(String callType) {
    if (AppUtils.isBlank(callType)) return null;

    callType = callType.toLowerCase();
    if (callType.contains("debt")) {
      callType = "Debt Collector";
    } else if (callType.contains("political")) {
      callType = "Political Call";
    } else if (callType.contains("prank")) {
      callType = "Scam Caller";
    } else if (callType.contains("survey")) {
      callType = "Survey Call";
    } else if (callType.contains("telemarket")) {
      callType = "Telemarketer";
    } else {
      callType = null;
    }

    return callType;
  }

  /**
   * The text must end with a comma, a space and exactly two capital letters. "DALLAS, TX" matches,
   * which is the form lookupNumberDetails stores as location, but "Dallas, Tx" does not. The
   * pattern is compiled again on every call.
   */
  public static boolean looksLikeCityState(String callerName) {
    Pattern pattern = Pattern.compile("(.*), ([A-Z]{2}$)");
    Matcher matcher = pattern.matcher(callerName);
    return matcher.find();
  }

  /**
   * Uses the same name rules as isValidResult, without the address check. A name passes when it
   * holds a blocked word or has more than 3 characters once spaces are removed.
   */
  public static boolean isPlausibleCaller(String callerName) {
    if (AppUtils.isBlank(callerName)) return false;
    else if (looksLikeCityState(callerName)) return false;
    else if (callerName.toLowerCase().contains("wireless call")) return false;
    else if (callerName.toLowerCase().contains("realtime info")) return false;

    for (String s : blockedWords) {
      if (callerName.toLowerCase().contains(s)) {
        return true;
      }
    }

    return callerName.replace(" ", "").length() > 3;
  }

  /**
   * Rejects placeholder words, any listed symbol, and any digit. Length is counted on the
   * untrimmed text, with 7 to 20 characters inclusive. Example: "Caller: Jane Doe" has its label
   * stripped to " Jane Doe", which is 9 characters and passes.
   */
  private boolean isValidCallerName(String info) {
    if (AppUtils.isBlank(info)) return false;

    String[] ignore = {"unavailable", "unlisted", "unknown", "prank", "telemarket", "?", "*", "[", "]", "&", "%", "$",
        "#", "@", "!", "+", "(", ")", ">", "<"};

    String lowerInfo = info.toLowerCase();
    for (String s : ignore) {
      if (lowerInfo.contains(s)) return false;
    }

    if (AppUtils.hasDigits(info)) return false;

    return info.length() >= 7 && info.length() <= 20;
  }

  /**
   * Uses its phone argument rather than the instance's number. It returns null when the source is
   * off, the page is null, neither field is found, or anything throws. A valid name is written
   * straight to the listing, replacing any earlier name.
   */
  public synchronized TitledItem lookupCallerDetails(String phone) {
    TitledItem titledItem = new TitledItem(null, null);

    try {
      if (!prefs.getBoolean("src_nt", true)) return null;
      phone = AppUtils.formatDashedNumber(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(reverseUrl) + phone, this.userAgent, null);
      if (doc != null) {
        Elements elements = doc.select("ul[class=callDetails]");
        Elements items = elements.select("li");

        for (Element item : items) {
          // Each item is tested on its own markup, so only the caller line passes this branch and
          // only the call type line the next.
          if (item.toString().contains("<li>Caller:")) {
            String name = item.text().replace("Caller:", "").replace("CALLER:", "")
                .replace("Call type:", "").replace("Call Type:", "");
            if (isValidCallerName(name)) {
              titledItem.setTitle(name.trim());
              this.info.setListingName(name.trim());
              setBusy(true);
            }
          }

          if (item.toString().contains("<li>Call type:")) {
            String callType = item.text().replace("Call type:", "").replace("Call Type:", "")
                .replace("CALL TYPE:", "");
            if (!AppUtils.isBlank(callType) && !AppUtils.hasDigits(callType)) {
              callType = callCategory(callType);
              if (!AppUtils.isBlank(callType)) {
                titledItem.setSubtitle(callType);
                setBusy(true);
              }
            }
          }
        }

        // A result with neither a title nor a subtitle becomes null, so callers never receive an
        // empty item from this method.
        if (AppUtils.isBlank(titledItem.getSubtitle()) && AppUtils.isBlank(titledItem.getTitle())) {
          titledItem = null;
        } else {
          setBusy(true);
        }
      } else {
        titledItem = null;
      }
    } catch (Exception ex) {
      titledItem = null;
      ex.printStackTrace();
    }

    return titledItem;
  }

  /**
   * Both loops walk the same elements. The first pairs the name div with the "adr_b" address, and
   * the second pairs it with the "adr_p" address. When an element lacks one of these divs, first()
   * returns null and the per-element catch skips only that element. An element with both addresses
   * yields two items.
   */
  public synchronized List<ListItem> searchResults() {
    List<ListItem> result = new ArrayList<>();

    try {
      if (!prefs.getBoolean("src_fo", true)) return null;
      String number = AppUtils.formatDashedNumber(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(searchUrl) + number, fetchUserAgent, null);

      if (doc != null) {
        Elements elements = doc.select("div[id^=list_item_]");
        if (elements.size() > 0) {
          for (Element element : elements) {
            try {
              String name = element.select("div[class=cname]").first().text();
              String address = element.select("div[class=adr_b]").first().text();
              result.add(new ContactItem(name, address, null));
              saveCallerName(name);
              setAddressIfEmpty(address);
            } catch (Exception ex) {
            }
          }
        }

        if (elements.size() > 0) {
          for (Element element : elements) {
            try {
              String name = element.select("div[class=cname]").first().text();
              String address = element.select("div[class=adr_p]").first().text();
              result.add(new ContactItem(name, address, null));
              saveCallerName(name);
              setAddressIfEmpty(address);
            } catch (Exception ex) {
            }
          }
        }
      }

      if (result.size() > 0) {
      } else {
        // An empty list becomes null, the same convention the other list lookups use.
        result = null;
      }
    } catch (Exception ex) {
      result = null;
      ex.printStackTrace();
    }

    return result;
  }

  public void onSearchDone(boolean hasResults) {
  }

  /**
   * Uses the prefixed number, a decrypted referer from the "src_bc" preference, and a fixed agent
   * from UserAgents. The tag names below are built from byte arrays at run time and matched as
   * literal open and close tags in the serialized page. Any exception leaves the result null.
   */
  public synchronized ListItem lookupAddress() {
    ListItem listItem = null;

    try {
      if (!prefs.getBoolean("src_br", true)) return null;
      String number = AppUtils.normalizeWithPrefix(context, phone);
      String ref = Crypto.decrypt(prefs.getString("src_bc", "mAnAwUZw2pIy1R3C70xZdAtsqlSnft0P"));
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(detailUrl) + number, UserAgents.agents[1], ref);

      String markerKey = new String(new byte[]{105, 100});
      String nameKey = new String(new byte[]{110, 97, 109, 101});
      String streetKey = new String(new byte[]{97, 100, 100, 114, 101, 115, 115, 49});
      String cityKey = new String(new byte[]{99, 105, 116, 121});
      String stateKey = new String(new byte[]{115, 116, 97, 116, 101});
      String zipKey = new String(new byte[]{122, 105, 112});

      // The marker must appear after position 0 of the serialized markup. Each field lookup
      // serializes the document again.
      if (doc != null && doc.toString().indexOf("<" + markerKey + ">") > 0) {
        String name = AppUtils.substringBetween(doc.toString(), "<" + nameKey + ">", "</" + nameKey + ">");
        String street = AppUtils.substringBetween(doc.toString(), "<" + streetKey + ">", "</" + streetKey + ">");
        String city = AppUtils.substringBetween(doc.toString(), "<" + cityKey + ">", "</" + cityKey + ">");
        String state = AppUtils.substringBetween(doc.toString(), "<" + stateKey + ">", "</" + stateKey + ">");
        String zip = AppUtils.substringBetween(doc.toString(), "<" + zipKey + ">", "</" + zipKey + ">");
        // The name and address are stored only while the listing is unlisted. The returned item is
        // built either way.
        if (AppUtils.isUnlisted(getListingName())) {
          saveCallerName(name);
          if (!AppUtils.isBlank(street)) {
            // The stored address has no comma before the state, and cleanText strips its periods.
            setAddressIfEmpty(cleanText(street + " " + city + " " + state + " " + zip));
          }
        }

        String note = null;
        if (!AppUtils.isBlank(street)) {
          // Example: street "12 Main St.", city "Springfield", state "IL", zip "62701". The item
          // gets "12 Main St Springfield, IL 62701", while the listing stores the same text
          // without the comma.
          note = street + " " + city + ", " + state + " " + zip;
        }

        listItem = new ContactItem(name, note == null ? null : cleanText(note), null);
      }
    } catch (Exception ex) {
    }

    return listItem;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setBusy(boolean b) {
    busy = b;
  }

  /**
   * The URL carries the dashed number in the path and the digits alone in the query. For example,
   * "555-123-4567" adds "?phone-number=5551234567". A null page throws inside the try, so the
   * method returns null.
   */
  public synchronized ListItem lookupUserInfo() {
    ContactItem returnContact = null;

    try {
      if (!prefs.getBoolean("src_cs", true)) return null;
      String number = AppUtils.formatDashedNumber(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(userInfoUrl) + number + "?phone-number=" + number.replace("-", ""),
          fetchUserAgent, null);
      Elements userInfo = doc.select("[class^=user-info]");
      boolean found = true;

      // Only markup containing "<br" is parsed. The name is the raw HTML before the first "<br",
      // not element text, and periods are removed from the address.
      if (userInfo.html().contains("<br")) {
        found = false;
        String[] list = userInfo.html().split("<br");
        String name = list[0].trim();
        String address = userInfo.select("[class^=address]").first().text().trim().replace(".", "");
        // A "not found" name produces no contact, so the method returns null.
        if (!name.toLowerCase().contains("not found")) {
          returnContact = new ContactItem(name, address, null);
        }
      }

      onSearchDone(found);
    } catch (Exception ex) {
    }

    return returnContact;
  }

  /**
   * Stores the listing's carrier. getCity and getCarrier both read it back.
   */
  public void setCarrier(String carrier) {
    if (!AppUtils.isBlank(carrier)) {
      this.info.setCarrier(carrier);
    }
  }

  /**
   * Returns null when the source is off. It returns an empty item when the stored phone has fewer
   * than 10 characters or the page cannot be parsed.
   */
  public synchronized ContactItem lookupNumberDetails() {
    ContactItem item = new ContactItem(null, null, null);
    if (!prefs.getBoolean("src_ff", true)) return null;

    try {
      String number = AppUtils.normalizeWithPrefix(context, phone);
      if (this.phone.length() < 10) return item;

      // Example: "5551234567" splits into area "555", exchange "123" and block "4567".
      String area = number.substring(0, 3);
      String nxx = number.substring(3, 6);
      String block = number.substring(6, 10);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(nxxUrl) + area + "&nxx=" + nxx +
          "&thoublock=" + block + "&usaquerytype=Search+by+Number&cityname=", this.userAgent, null);
      if (doc != null) {
        Elements elements = doc.select("table");
        // Only the second table is read, and it needs at least six cells. Cells 2 to 5 hold city,
        // state, carrier and type.
        if (elements.size() > 1) {
          Elements values = elements.get(1).select("td");
          if (values.size() > 5) {
            String city = values.get(2).text();
            String state = values.get(3).text();
            String carrier = ReverseLookup.normalizeCarrier(values.get(4).text());
            String lineType = getLineType(values.get(5).text(), carrier);
            // Both the item's address and the location use the uppercased "CITY, ST" form.
            item.setAddress(city.toUpperCase() + ", " + state.toUpperCase());
            setCarrier(carrier);
            this.setLocation(city.toUpperCase() + ", " + state.toUpperCase());
            setLineType(lineType);
          }
        }
      }
    } catch (Exception ex) {
    }

    if (!AppUtils.isBlank(getLineType())) {
      AppUtils.isBlank(getAddress());
    }

    return item;
  }

  /**
   * Writes whatever it is given, even blank, as long as the stored address is blank. So the first
   * non-blank address stays until something replaces it.
   */
  public void setAddressIfEmpty(String address) {
    if (AppUtils.isBlank(this.info.getAddress())) {
      this.info.setAddress(address);
    }
  }

  public String getLocation() {
    return this.location;
  }

  /**
   * Writes only while getListingName passes AppUtils.isUnlisted. getListingName returns "Unlisted"
   * whenever the stored name is blank.
   */
  public void saveCallerName(String callerName) {
    if (AppUtils.isUnlisted(getListingName())) {
      this.info.setListingName(callerName);
    }
  }

  public synchronized List<ListItem> lookupSpamReports() {
    List<ListItem> result = new ArrayList<>();

    try {
      if (!prefs.getBoolean("src_ok", true)) return null;
      String number = AppUtils.normalizeWithPrefix(context, phone);
      // The decrypted address is switched to https before the number is appended.
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(spamUrl).replace("http://", "https://") + number, fetchUserAgent, null);
      Elements elements;
      Elements values;

      if (doc != null) {
        elements = doc.select("tr[class^=ss_tr_]");
        for (Element element : elements) {
          values = element.select("td");

          // Cell 1 holds the name and cell 2 the location. A row with fewer cells throws, which
          // discards every row and makes the method return null.
          String name = values.get(1).text().replace(".", "").trim();
          if (ReverseLookup.isPlausibleCaller(name)) {
            saveCallerName(name);
          }
          String location = values.get(2).text().replace(".", "");
          // A blank or "queried" location falls back to the stored address. If that is blank too,
          // the line type is used unless it is Landline or Wireless.
          if (location.toLowerCase().contains("queried") || AppUtils.isBlank(location)) {
            location = getAddress();
          }

          if (AppUtils.isBlank(location)) {
            // getLineType must be non-null here. Otherwise the exception discards all rows and the
            // method returns null.
            if (getLineType().contains("Landline") || getLineType().contains("Wireless")) {
              location = "";
            } else {
              location = getLineType();
            }
          }

          // Rows naming "realtime information" are left out of the list. isPlausibleCaller already
          // kept them from being saved as the caller name.
          if (!name.toLowerCase().contains("realtime information")) {
            result.add(new ContactItem(name, location, null));
            Logger.logDetail(name + " --> " + location);
          }

          Logger.logDetail("location=" + location);
        }
      }

      if (result.size() > 0) {
      } else {
        result = null;
      }
    } catch (Exception ex) {
      result = null;
    }

    return result;
  }

  /**
   * Writes the listing name for any non-blank value, with no unlisted gate.
   */
  public void saveListingName(String listingName) {
    if (!AppUtils.isBlank(listingName)) {
      this.info.setListingName(listingName);
    }
  }

  public String getCity() {
    return this.info.getCarrier();
  }

  public void setLineType(String lineType) {
    if (!AppUtils.isBlank(lineType)) {
      this.info.setLineType(lineType);
    }
  }

  public String getCarrier() {
    return this.info.getCarrier();
  }

  public String getAddress() {
    return this.info.getAddress();
  }

  /**
   * A blank stored name reads as "Unlisted", which is the value saveCallerName and the lookups
   * test against.
   */
  public String getListingName() {
    String listingName = "Unlisted";
    if (!AppUtils.isBlank(this.info.getListingName())) {
      listingName = this.info.getListingName();
    }

    return listingName;
  }

  public String getLineType() {
    return this.info.getLineType();
  }

  /**
   * Each directory entry needs an h3 name and a p address. An entry missing either throws and
   * discards the whole list, giving null. Unlike the other lookups, this method writes nothing to
   * the shared listing.
   */
  public synchronized List<ListItem> lookupDirectory() {
    List<ListItem> result = new ArrayList<>();

    try {
      if (!prefs.getBoolean("src_td", true)) return null;
      String number = AppUtils.normalizeWithPrefix(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(directoryUrl) + number, fetchUserAgent, null);
      Elements elements;

      if (doc != null) {
        elements = doc.select("li[class=directorio]");
        for (Element element : elements) {
          String name = element.select("h3").first().text();
          String address = element.select("p").first().text().replace(".", "");
          result.add(new ContactItem(name, address, null));
        }
      }

      if (result.size() > 0) {
      } else {
        result = null;
      }
    } catch (Exception ex) {
      result = null;
    }

    return result;
  }

  public synchronized List<ListItem> lookupRecords() {
    List<ListItem> result = new ArrayList<>();

    try {
      if (!prefs.getBoolean("src_tt", true)) return null;
      String number = AppUtils.formatDashedNumber(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(recordUrl) + number, fetchUserAgent, null);
      Elements elements;
      Elements ages;
      int age = 0;

      if (doc != null) {
        // Records and age spans are paired by position. The counter "age" selects the active age
        // span with the same index as the record.
        elements = doc.select("div[class$=record-overview col-md-5]");
        ages = doc.select("div[class*=record-age]");

        for (Element element : elements) {
          String name = element.select("a").first().text();
          String address = element.select("span[itemprop=streetAddress]").first().text() + " " +
            element.select("span[itemprop=addressLocality]").first().text() + ", " +
            element.select("span[itemprop=addressRegion]").first().text() + " " +
            element.select("span[itemprop=postalCode]").first().text();

          String extras;
          try {
            // When there are fewer age spans than records, this throws. The inner catch then gives
            // that record empty extras instead of dropping it.
            element = ages.select("span[class=active]").get(age);
            extras = "";

            if (element.hasText()) {
              String ageRange = element.text();
              // Only a range with "+" or "-" is kept. Example: "45-49" becomes "Age Range: 45-49",
              // and a bare "45" gives empty extras.
              if (!AppUtils.isBlank(ageRange) && (ageRange.contains("+") || ageRange.contains("-"))) {
                extras = "Age Range: " + ageRange;
              }
            }
          } catch (Exception ex) {
            Logger.logMessage("error=" + ex.getMessage());
            extras = "";
          }

          result.add(new ContactItem(name, address, extras));

          Logger.logDetail(name + " --> " + address + " extras-->" + extras);
          age++;
        }
      }

      if (result.size() > 0) {
      } else {
        result = null;
      }
    } catch (Exception ex) {
      result = null;
    }

    return result;
  }

  /**
   * Returns an empty ContactItem rather than null when the source is off, the page is null, or
   * parsing throws. Callers always get an item.
   */
  public synchronized ListItem lookupCallerId() {
    ContactItem item = new ContactItem();

    try {
      if (!prefs.getBoolean("src_wc", true)) return item;
      String number = AppUtils.normalizeWithPrefix(context, phone);
      Element doc = PageFetcher.fetchDocument(Crypto.decrypt(callerIdUrl) + number, fetchUserAgent, null);

      if (doc == null) return item;
      Elements callerIdInfo = doc.select("div[id=callerid]");
      String name = callerIdInfo.select("h2").first().text();
      String carrier = null;
      String address = callerIdInfo.select("h3[class=location]").first().text();
      // A toll free label is kept as the carrier instead of an address
      if (address.toLowerCase().contains("toll free")) {
        // Example: "Toll Free" becomes carrier "TOLL FREE", and the item then carries no address.
        carrier = address.toUpperCase();
        address = null;
      }

      // Not a real address
      if (address != null && address.length() <= 3) {
        address = null;
      }

      // The line type comes from the alt text of the first image whose class starts with "symbol".
      String type = callerIdInfo.select("img[class^=symbol]").first().attr("alt");
      type = classifyPhoneType(type);

      item = new ContactItem(name, address, null);
      try {
        // Set caller's carrier
        setCarrier(carrier);

        // Set caller's type
        setLineType(type);

        // Set caller's address
        if (address != null) {
          setAddressIfEmpty(address.toUpperCase());
        } else {
          setAddressIfEmpty(address);
        }

        // Only a name that passes isPlausibleCaller fills an unlisted listing. The returned item
        // keeps the name either way.
        if (!AppUtils.isBlank(name) && AppUtils.isUnlisted(getListingName())) {
          if (isPlausibleCaller(name)) {
            saveCallerName(name);
          }
        }
      } catch (Exception ex) {
      }
    } catch (Exception ex) {
    }

    return item;
  }

  public boolean isBusy() {
    return busy;
  }

  /**
   * Every call runs a full number-details fetch first. setLineType ignores blank values, so a line
   * type set earlier by another lookup stays when this fetch finds nothing.
   */
  public boolean isWireless() {
    lookupNumberDetails();
    return !AppUtils.isBlank(info.getLineType()) && info.getLineType().toLowerCase().contains("wireless");
  }
}
