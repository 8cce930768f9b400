/*
 * Turns a mixed list of ListItem objects into row views, choosing a layout and a binding in
 * getView from each item's numeric type code. Row actions such as dialing, lookups, adding
 * contacts, searches and opening notes all go through one Navigator instance, and number
 * formatting and clipboard work go through AppUtils. Call-log, recent and note rows open popup
 * menus built by the four menu methods, which read the item at the stored position again and keep
 * the newest menu in popupMenu. Note deletions open NoteStore, delete, close it, then call the
 * Refreshable given to the third constructor and redraw. Blocked styling and block menu visibility
 * both come from isBlocked, which normalizes a number and checks it against blockedNumbers.
 */
package com.garletra.reverselookuppro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.lookup.Navigator;
import com.garletra.reverselookuppro.lookup.Prefs;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.f.Refreshable;
import com.garletra.reverselookuppro.g.CallLogItem;
import com.garletra.reverselookuppro.g.RecentItem;
import com.garletra.reverselookuppro.g.ContactItem;
import com.garletra.reverselookuppro.g.BusinessListing;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.ThemeSwatchItem;
import com.garletra.reverselookuppro.g.DatedEntry;
import com.garletra.reverselookuppro.g.NoteItem;
import com.garletra.reverselookuppro.g.ButtonItem;
import com.garletra.reverselookuppro.g.FileItem;
import com.garletra.reverselookuppro.g.LabelItem;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;
import java.util.Set;

// custom data adapter allowing for various item types
public class ResultListAdapter extends ArrayAdapter<ListItem> {

    //PopupMenu cached instance.
    private PopupMenu popupMenu = null;
    /**
     * The number the whole list is about. The button actions and the add-contact taps on listing
     * and contact rows use this value, not any number held by the item itself.
     */
    private String number;
    /**
     * The same list object that is handed to the ArrayAdapter superclass, so positions here match
     * the adapter's positions; getView and every menu method index into it directly.
     */
    private ArrayList<ListItem> items;
    /**
     * One shared instance used by every row and menu to start dial, lookup, contact, search, FAQ
     * and note actions, built from the constructor's context.
     */
    private Navigator numberActions;
    private ThemeManager theme;
    /**
     * Taken from the layout inflater system service; getView inflates a new row from it for each
     * handled item, always with a null parent.
     */
    private LayoutInflater inflater;
    /**
     * Set only by the second constructor and false otherwise; when true, type 10 and 11 rows hide
     * the plus badge and tapping their image shows a toast instead of adding a contact.
     */
    private boolean inContacts;
    /**
     * Read each time a call-log or recent menu opens, so a change to pref_enable_blocked_feature
     * takes effect on the next menu rather than on menus already shown.
     */
    private Prefs prefs;
    /**
     * Image shown, circle-cropped with size 160, on listing (type 10) and contact (type 11) rows;
     * only the second constructor assigns it, so the other two leave the field at null.
     */
    private Bitmap avatar;
    /**
     * Called after a note or number-note deletion so the owner can reload its data; only the third
     * constructor assigns it.
     */
    private Refreshable refresher;
    /**
     * Taken once at construction from Navigator.newSortedSet and not modified anywhere in this
     * class; isBlocked compares prefix-normalized numbers against its entries.
     */
    private Set<String> blockedNumbers;

    /**
     * Basic form: avatar stays null, inContacts stays false and refresher stays null. Like the
     * other two constructors it builds its own Navigator, ThemeManager and Prefs from the given
     * context and reads the blocked set once.
     */
    public ResultListAdapter(final Context context, ArrayList<ListItem> items, final String number) {
        // Resource id 0 is passed because getView inflates its own layout for every item type
        // instead of relying on the ArrayAdapter default layout.
        super(context, 0, items);
        this.items = items;
        this.number = number;
        this.numberActions = new Navigator(context);
        this.theme = new ThemeManager(context);
        this.blockedNumbers = numberActions.newSortedSet();
        this.prefs = new Prefs(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Form for a lookup result screen: adds the avatar used by listing and contact rows and
     * whether the looked-up number is already saved as a contact.
     */
    public ResultListAdapter(final Context context, ArrayList<ListItem> items, final String number, Bitmap avatar, boolean inContacts) {
        super(context, 0, items);
        this.items = items;
        this.number = number;
        this.numberActions = new Navigator(context);
        this.theme = new ThemeManager(context);
        this.blockedNumbers = numberActions.newSortedSet();
        this.avatar = avatar;
        this.inContacts = inContacts;
        this.prefs = new Prefs(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Form for note lists: the refresher given here is what the Yes buttons in showNoteMenu and
     * showNumberNoteMenu call after a deletion.
     */
    public ResultListAdapter(final Context context, ArrayList<ListItem> items, final String number, Refreshable refresher) {
        super(context, 0, items);
        this.items = items;
        this.number = number;
        this.numberActions = new Navigator(context);
        this.theme = new ThemeManager(context);
        this.blockedNumbers = numberActions.newSortedSet();
        this.refresher = refresher;
        this.prefs = new Prefs(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a new PopupMenu on every call, anchored to the tapped view, for the CallLogItem at
     * position; the cast requires that the position still holds a call-log row when the menu
     * opens. Entries are hidden before show, so the visible set reflects the item, the block list
     * and preferences at that moment.
     */
    private void showLogMenu(View view, final int position) {
        popupMenu = new PopupMenu(getContext(), view);
        // The ctx_log menu must define every id looked up below, since findItem results are used
        // without a null check.
        popupMenu.getMenuInflater().inflate(R.menu.ctx_log, popupMenu.getMenu());
        final CallLogItem item = (CallLogItem)this.items.get(position);
        // Contacts hide the add-contact action.
        if (item.isContact()){
            final MenuItem addContact = popupMenu.getMenu().findItem(R.id.action_add_contact);
            addContact.setVisible(false);
        }
        // check block list
        final boolean blockedFeatureEnabled = prefs.getBoolean("pref_enable_blocked_feature", false);
        final MenuItem blockItem = popupMenu.getMenu().findItem(R.id.action_block_number);
        if (isBlocked(item.getNumber()) || !blockedFeatureEnabled) { blockItem.setVisible(false); }
        popupMenu.getMenu().findItem(R.id.action_comments).setVisible(false);
        // The listener uses the item captured when the menu opened, so later changes to the list
        // do not change which number these actions act on.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int id = menuItem.getItemId();
                // Dialing and adding a contact use the parenthesized format, lookups use the
                // prefix-normalized form, and copy hands the raw number to its own formatter.
                if (id == R.id.action_call) {
                    String uri = AppUtils.formatParenthesizedNumber(getContext(), item.getNumber());
                    numberActions.dialNumber(uri);
                    return true;
                }
                if (id == R.id.action_lookup) {
                    final String number = AppUtils.normalizeWithPrefix(getContext(), item.getNumber());
                    numberActions.openReverseLookup(getContext(), number);
                    return true;
                }
                if (id == R.id.action_copy) {
                    AppUtils.copyFormattedNumber(getContext(), item.getNumber());
                    return true;
                }
                if (id == R.id.action_add_contact) {
                    String uri = AppUtils.formatParenthesizedNumber(getContext(), item.getNumber());
                    // Call-log rows always add the contact with the fixed label Other, with the
                    // item's name and the parenthesized number.
                    numberActions.addContact(item.getName(), uri, "Other");
                    return true;
                }
                if (id == R.id.action_block_number) {
                    // After the Navigator call, notifyDataSetChanged makes getView run again, so
                    // every row's isBlocked styling is checked once more against the set.
                    numberActions.getBlockedContactId();
                    notifyDataSetChanged();
                    return true;
                }
                if (id == R.id.action_comments) {
                    numberActions.openCallerInfo(item.getNumber());
                    return true;
                }
                // Returning false for an unhandled id tells PopupMenu the click was not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Menu for a single note row; the only entry it handles is delete, which asks for confirmation
     * before anything is removed from the store.
     */
    private void showNoteMenu(View view, final int position) {
        popupMenu = new PopupMenu(getContext(), view);
        // The ctx_notes menu entries other than action_delete fall through to the final return
        // false.
        popupMenu.getMenuInflater().inflate(R.menu.ctx_notes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int id = menuItem.getItemId();
                // The item is fetched when a menu entry is clicked, not when the menu opens. The
                // position must still hold a NoteItem at that moment, or the cast throws.
                final NoteItem entry = (NoteItem)items.get(position);
                if (id == R.id.action_delete) {
                    // Nothing is deleted here; the store is touched only from the dialog's Yes
                    // button, using the note id read when the menu entry was clicked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Confirm Delete!");
                    final ThemeManager theme = new ThemeManager(getContext());
                    // The warning icon matches the current theme as reported by the static
                    // ThemeManager.isLightTheme check.
                    if (ThemeManager.isLightTheme()) {
                        builder.setIcon(R.drawable.ic_warning_light);
                    } else {
                        builder.setIcon(R.drawable.ic_warning_dark);
                    }
                    builder.setMessage("Are you sure you want to delete this comment?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Open, delete and close run in that order, then refresh and redraw;
                            // an exception from any step skips the steps after it and shows its
                            // message in a toast, and the dialog is dismissed in both cases.
                            try {
                                NoteStore noteStore = new NoteStore(getContext());
                                noteStore.open();
                                noteStore.deleteNote(entry.getId());
                                noteStore.close();
                                refresher.refresh();
                                notifyDataSetChanged();
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), "Error! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Menu for a row that groups notes by phone number; lookup and copy act on that number, and
     * delete removes every note stored under it after confirmation.
     */
    private void showNumberNoteMenu(View view, final int position) {
        popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.ctx_number_notes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int id = menuItem.getItemId();
                // Read at click time, as in showNoteMenu, so the position must still hold a
                // DatedEntry when an entry is chosen.
                final DatedEntry entry = (DatedEntry)items.get(position);
                if (id == R.id.action_lookup) {
                    final String number = AppUtils.normalizeWithPrefix(getContext(), entry.getNumber());
                    numberActions.openReverseLookup(getContext(), number);
                    return true;
                }
                if (id == R.id.action_copy) {
                    AppUtils.copyFormattedNumber(getContext(), entry.getNumber());
                    return true;
                }
                if (id == R.id.action_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The title and message differ from showNoteMenu because this delete covers
                    // all notes for the number, not one note.
                    builder.setTitle("Confirm Delete All?");
                    final ThemeManager theme = new ThemeManager(getContext());
                    if (ThemeManager.isLightTheme()) {
                        builder.setIcon(R.drawable.ic_warning_light);
                    } else {
                        builder.setIcon(R.drawable.ic_warning_dark);
                    }
                    builder.setMessage("Are you sure you want to delete all comments related to this number?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            try {
                                NoteStore noteStore = new NoteStore(getContext());
                                noteStore.open();
                                // Deletion keys on the prefix-normalized number, the same form
                                // passed to the lookup action above, rather than the raw number
                                // held by the entry.
                                noteStore.deleteNotesByNumber(AppUtils.normalizeWithPrefix(getContext(), entry.getNumber()));
                                noteStore.close();
                                refresher.refresh();
                                notifyDataSetChanged();
                            }
                            catch (Exception ex) {
                                Toast.makeText(getContext(), "Error! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Menu for a recent-search row. It adds copying the name and description, and on large screens
     * it hides call and add-contact.
     */
    private void showRecentMenu(View view, final int position) {
        popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.ctx_recent, popupMenu.getMenu());
        // check block list
        final boolean blockedFeatureEnabled = prefs.getBoolean("pref_enable_blocked_feature", false);
        // The item is read when the menu opens, before any entry is hidden, because the block
        // check needs its number.
        final RecentItem recent = (RecentItem)this.items.get(position);
        MenuItem blockItem = popupMenu.getMenu().findItem(R.id.action_block_number);
        if (isBlocked(recent.getNumber()) || !blockedFeatureEnabled) { blockItem.setVisible(false); }
        popupMenu.getMenu().findItem(R.id.action_comments).setVisible(false);
        // Any exception from the screen-size check or from hiding the two entries is swallowed,
        // which leaves call and add-contact visible and still lets the menu show.
        try {
            if (AppUtils.isLargeScreen(getContext())) {
                final MenuItem callItem = popupMenu.getMenu().findItem(R.id.action_call);
                final MenuItem addContact = popupMenu.getMenu().findItem(R.id.action_add_contact);
                callItem.setVisible(false);
                addContact.setVisible(false);
            }
        }
        catch (Exception ignored) { }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int id = menuItem.getItemId();
                if (id == R.id.action_call) {
                    // Dialing uses the parenthesized format here too, while lookup below uses the
                    // prefix-normalized form.
                    final String number = AppUtils.formatParenthesizedNumber(getContext(), recent.getNumber());
                    numberActions.dialNumber(number);
                    return true;
                }
                if (id == R.id.action_lookup) {
                    final String number = AppUtils.normalizeWithPrefix(getContext(), recent.getNumber());
                    numberActions.openReverseLookup(getContext(), number);
                    return true;
                }
                if (id == R.id.action_copy) {
                    AppUtils.copyFormattedNumber(getContext(), recent.getNumber());
                    return true;
                }
                if (id == R.id.action_copy_desc) {
                    // The copied text is the name and the description on separate lines, name
                    // first.
                    AppUtils.copyToClipboard(getContext(), recent.getName() + "\n" + recent.getDescription());
                    return true;
                }
                if (id == R.id.action_add_contact) {
                    final String number = AppUtils.formatParenthesizedNumber(getContext(), recent.getNumber());
                    // Recent rows use the same fixed Other label as call-log rows, with the recent
                    // item's name.
                    numberActions.addContact(recent.getName(), number, "Other");
                    return true;
                }
                if (id == R.id.action_block_number) {
                    numberActions.getBlockedContactId();
                    notifyDataSetChanged();
                    return true;
                }
                if (id == R.id.action_comments) {
                    numberActions.openCallerInfo(recent.getNumber());
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /** Returns the most recently shown popup menu. */
    public PopupMenu getPopupMenu() {
        // Null until a row menu has been opened; each menu method replaces it, so it can still
        // point to a menu that has since been dismissed.
        return popupMenu;
    }

    /**
     * Normalizes with the prefix before testing membership, so two inputs that normalize to the
     * same string give the same answer; a set entry in any other form does not match.
     */
    public boolean isBlocked(final String number) {
        final String normalizedNumber = AppUtils.normalizeWithPrefix(getContext(), number);
        return blockedNumbers.contains(normalizedNumber);
    }

    /**
     * Picks a layout by getType, inflates a new row and binds it; convertView is returned
     * unchanged only when the item is null or its type matches no branch. The checks are separate
     * ifs, so only the branch whose code equals the item's type binds the row. Menu listeners
     * capture position, not the item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItem i = items.get(position);
        View row = convertView;
        if (i != null) {
            // show primary information
            if (i.getType() == 10) {
                final BusinessListing item = (BusinessListing) i;
                // Inflated with a null parent, so the root's layout params from the XML are not
                // resolved against the list.
                row = inflater.inflate(R.layout.item_primary, null);

                ImageView imgDetail = (ImageView) row.findViewById(R.id.image);
                TextView txtRow1 = (TextView) row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView) row.findViewById(R.id.row2);
                TextView txtRow3 = (TextView) row.findViewById(R.id.row3);
                ImageView imgAction = (ImageView) row.findViewById(R.id.action);
                TextView txtRaw = (TextView) row.findViewById(R.id.rawExtra);
                // Row1 shows the listing name, row3 the summary and rawExtra the address; row2
                // depends on the line-type text below.
                txtRow1.setText(item.getListingName());
                // A blank line type hides the second line entirely, instead of leaving an
                // empty row.
                if (!AppUtils.isBlank(item.getLineTypeWithCarrier())) {
                    txtRow2.setText(item.getLineTypeWithCarrier());
                    txtRow2.setVisibility(View.VISIBLE);
                }
                else {
                    txtRow2.setVisibility(View.GONE);
                }
                txtRow3.setText(item.getSummary());
                // A null address writes a single space into rawExtra rather than leaving the
                // layout's own text.
                if (item.getAddress()!= null) {
                    txtRaw.setText(item.getAddress());
                }
                else {
                    txtRaw.setText(" ");
                }
                // The shared avatar is cropped again on every bind, with 160 as the crop size.
                imgDetail.setImageBitmap(AppUtils.circleCrop(avatar, 160));
                // if this number already exists in contacts
                View.OnClickListener clickListener;
                // When the number is already a contact, the plus badge is hidden and tapping the
                // image only shows a toast. Otherwise the tap adds the adapter's number with the
                // listing name and the line type as the label.
                if (inContacts) {
                    final TextView txtPlus = (TextView) row.findViewById(R.id.plus);
                    txtPlus.setVisibility(View.GONE);
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "This number is already in your contacts!", Toast.LENGTH_SHORT).show();
                        }
                    };
                }
                else {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uri = AppUtils.formatParenthesizedNumber(getContext(), number);
                            // The contact label is the listing's line type, not the
                            // carrier-qualified text shown in row2; the number is the adapter's
                            // number, not one from the listing.
                            numberActions.addContact(item.getListingName(), uri, item.getLineType());
                        }
                    };
                }
                imgDetail.setOnClickListener(clickListener);
                // The map icon and its tap are set only when isBlank reports the address as
                // non-blank; otherwise the off icon is shown and imgAction gets no listener.
                if (!AppUtils.isBlank(item.getAddress())) {
                    imgAction.setImageResource(R.drawable.ic_location);
                    imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            AppUtils.openMapDirections(getContext(), item.getAddress());
                        }
                    });
                }
                else {
                    imgAction.setImageResource(R.drawable.ic_location_off);
                }
            }

            if (i.getType() == 11) {
                final ContactItem item = (ContactItem) i;
                // Same steps as the listing row without row3 or the line-type row; the add-contact
                // label is fixed to Other.
                row = inflater.inflate(R.layout.item_associated, null);
                ImageView imgImage = (ImageView) row.findViewById(R.id.image);
                TextView txtRow1 = (TextView) row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView) row.findViewById(R.id.row2);
                ImageView imgAction = (ImageView) row.findViewById(R.id.action);
                TextView txtRaw = (TextView) row.findViewById(R.id.rawExtra);
                txtRow1.setText(item.getName());
                txtRow2.setText(item.getDisplayText());
                if (item.getAddress()!= null) {
                    txtRaw.setText(item.getAddress());
                }
                else {
                    txtRaw.setText(" ");
                }
                // The same avatar as the listing row, cropped at size 160.
                imgImage.setImageBitmap(AppUtils.circleCrop(avatar, 160));
                View.OnClickListener clickListener;
                if (inContacts) {
                    final TextView txtPlus = (TextView) row.findViewById(R.id.plus);
                    txtPlus.setVisibility(View.GONE);
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "This number is already in your contacts!", Toast.LENGTH_SHORT).show();
                        }
                    };
                }
                else {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uri = AppUtils.formatParenthesizedNumber(getContext(), number);
                            numberActions.addContact(item.getName(), uri, "Other");
                        }
                    };
                }
                imgImage.setOnClickListener(clickListener);
                // This branch keys the map action on getAddress(), the same value shown in
                // rawExtra, and passes it to openMapDirections.
                if (!AppUtils.isBlank(item.getAddress())) {
                    imgAction.setImageResource(R.drawable.ic_location);
                    imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            AppUtils.openMapDirections(getContext(), item.getAddress());
                        }
                    });
                }
                else {
                    imgAction.setImageResource(R.drawable.ic_location_off);
                }
            }

            // action button
            if (i.getType() == 12) {
                final ButtonItem item = (ButtonItem) i;
                // Lollipop and later inflate item_button, older releases item_button_old; both
                // layouts must contain R.id.button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    row = inflater.inflate(R.layout.item_button, null);
                } else {
                    row = inflater.inflate(R.layout.item_button_old, null);
                }
                final Button btn = (Button) row.findViewById(R.id.button);
                btn.setText(item.getName());

                // The drawable goes at the right edge and the left padding grows by its intrinsic
                // width; for example, a left padding of 16 with a 24-wide icon becomes 40, while
                // the other three sides keep their values.
                if (item.getDrawable() != null) {
                    Drawable drawable = item.getDrawable();
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    btn.setPadding(btn.getPaddingLeft() + drawable.getIntrinsicWidth(), btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());
                }

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside this listener the local int i shadows getView's ListItem i, so
                        // item, not i, refers to the row.
                        try {
                            // 0 blocks, 1 opens an external search, 2 opens caller info and 3
                            // opens a new note. 4 to 9 go to openSearchEngine and 10 to 16 go to
                            // openFaq, each passing the same code. Any other value does nothing,
                            // and any exception is shown as a toast.
                            int i = item.getAction();
                            if (i == 1) {
                                // open search engine
                                numberActions.openExternalSearch(number);
                            }
                            if (i == 0) {
                                // add this number to block list
                                numberActions.getBlockedContactId();
                                // Action 0 disables the button and collapses it so this row cannot
                                // trigger the block again; rebinding creates a fresh, enabled
                                // button.
                                btn.setEnabled(false);
                                AppUtils.collapseView(btn);
                            }
                            if (i == 2) {
                                // go to caller info
                                numberActions.openCallerInfo(number);
                            }
                            if (i == 3) {
                                // add a note
                                numberActions.openNewNote(number);
                            }
                            if (i == 4) {
                                numberActions.openSearchEngine(4, number);
                            }
                            if (i == 5) {
                                numberActions.openSearchEngine(5, number);
                            }
                            if (i == 6) {
                                numberActions.openSearchEngine(6, number);
                            }
                            if (i == 7) {
                                numberActions.openSearchEngine(7, number);
                            }
                            if (i == 9) {
                                numberActions.openSearchEngine(9, number);
                            }
                            if (i == 8) {
                                numberActions.openSearchEngine(8, number);
                            }
                            if (i == 10) {
                                numberActions.openFaq(10);
                            }
                            if (i == 11) {
                                numberActions.openFaq(11);
                            }
                            if (i == 16) {
                                numberActions.openFaq(16);
                            }
                            if (i == 12) {
                                numberActions.openFaq(12);
                            }
                            if (i == 13) {
                                numberActions.openFaq(13);
                            }
                            if (i == 14) {
                                numberActions.openFaq(14);
                            }
                            if (i == 15) {
                                numberActions.openFaq(15);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), "Error! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // regular call log along with nickname
            if (i.getType() == 0) {
                // Call-log row: number in extra, the item's icon, a styled title, HTML time text,
                // a comment count and a menu button.
                final CallLogItem item = (CallLogItem)i;
                row = inflater.inflate(R.layout.item_img_abc_2_img_log, null);
                TextView txtExtra = (TextView) row.findViewById(R.id.extra);
                ImageView imgAvatar = (ImageView) row.findViewById(R.id.image);
                TextView txtTitle = (TextView) row.findViewById(R.id.row1);
                TextView txtSubtitle = (TextView) row.findViewById(R.id.row2);
                ImageView imgMenu = (ImageView) row.findViewById(R.id.action);
                ImageView imgComment = (ImageView) row.findViewById(R.id.imgComment);
                TextView txtComment = (TextView) row.findViewById(R.id.commentCount);
                txtExtra.setText(item.getNumber());
                // The icon is a resource id supplied by the item, not loaded from the contact.
                imgAvatar.setImageResource(item.getIconId());
                // Other entries show the number in the accent colour; contacts show plain text. A
                // blocked number overrides both below.
                final String styledText = !item.isContact() ? "<font color='" + ThemeManager.getAccentAttrValue(getContext()) + "'>" + item.getDisplayName() + "</font>" : item.getDisplayName();
                txtTitle.setText(Html.fromHtml(styledText));
                // The time text is also parsed as HTML, so any markup it carries is rendered.
                txtSubtitle.setText(Html.fromHtml(item.getDisplayTimeText()));
                // The count is shown only when it is positive. Zero or negative values hide both
                // the icon and the text.
                if (item.getCommentCount() > 0) {
                    imgComment.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.VISIBLE);
                    txtComment.setText(String.valueOf(item.getCommentCount()));
                }
                else {
                    imgComment.setVisibility(View.GONE);
                    txtComment.setVisibility(View.GONE);
                }
                if (isBlocked(item.getNumber())) {
                    final String styledString = "<font color='"+ ThemeManager.getAccentAltAttrValue(getContext()) +"'>"+ item.getDisplayName() + "</font>";
                    txtTitle.setText(Html.fromHtml(styledString));
                    // The flags are OR-ed onto the current ones; on this fresh row that adds
                    // strike-through together with anti-alias and dither.
                    txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                }
                // The listener captures position, and showLogMenu reads the item again from that
                // position when it opens.
                imgMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLogMenu(view, position);
                    }
                });
            }

            // notes
            if (i.getType() == 4) {
                // Note row: a calendar icon, the note id, HTML time and text, and a menu button
                // for delete.
                final NoteItem item = (NoteItem)i;
                row = inflater.inflate(R.layout.item_img_abc_2_img_v4, null);
                ImageView imgIcon = (ImageView)row.findViewById(R.id.image);
                final TextView idView = (TextView) row.findViewById(R.id.pid);
                TextView txtRow1 = (TextView)row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView)row.findViewById(R.id.row2);
                ImageView imgInfo = (ImageView)row.findViewById(R.id.action);
                imgIcon.setImageResource(R.drawable.ic_calendar);
                // pid holds the note id as text; the delete action uses getId from the list item,
                // not this view.
                idView.setText(String.valueOf(item.getId()));
                // Both rows are parsed as HTML, so markup returned by getBoldTime and
                // getDisplayText is rendered.
                txtRow1.setText(Html.fromHtml(item.getBoldTime()));
                txtRow2.setText(Html.fromHtml(item.getDisplayText()));
                // The menu's delete confirmation calls the refresher, which only the third
                // constructor supplies.
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        showNoteMenu(view, position);
                    }
                });
            }

            // notes based on phone-number
            if (i.getType() == 5) {
                // Number-note row: a comment icon, the number in the accent colour, HTML text and
                // a menu button.
                final DatedEntry item = (DatedEntry)i;
                row = inflater.inflate(R.layout.item_img_abc_2_img_v3, null);
                ImageView imgIcon = (ImageView) row.findViewById(R.id.image);
                TextView txtRow1 = (TextView)row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView)row.findViewById(R.id.row2);
                ImageView imgInfo = (ImageView)row.findViewById(R.id.action);
                imgIcon.setImageResource(R.drawable.ic_comment);
                // The formatted number is wrapped in the accent colour; block state is not checked
                // for these rows.
                final String styledString = "<font " + "color='"+ ThemeManager.getAccentAttrValue(getContext()) +"'>"+ item.getFormattedNumber() + "</font>";
                txtRow1.setText(Html.fromHtml(styledString));
                txtRow2.setText(Html.fromHtml(item.getDisplayText()));
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        showNumberNoteMenu(view, position);
                    }
                });
            }

            // recent item
            if (i.getType() == 17) {
                // Recent row: an icon by spam flag, the number styled by block state, time, name,
                // optional description and a comment count.
                final RecentItem item = (RecentItem)i;
                row = inflater.inflate(R.layout.item_img_abc_3_img_recent, null);
                ImageView imgIcon = (ImageView) row.findViewById(R.id.image);
                TextView txtRow1 = (TextView)row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView)row.findViewById(R.id.row2);
                TextView txtRow3 = (TextView)row.findViewById(R.id.row3);
                TextView txtRow4 = (TextView)row.findViewById(R.id.row4);
                ImageView imgInfo = (ImageView)row.findViewById(R.id.action);
                ImageView imgComment = (ImageView) row.findViewById(R.id.imgComment);
                TextView txtComment = (TextView)row.findViewById(R.id.commentCount);
                // Spam entries get the warning icon; all others get the search icon.
                if (item.isSpam()) {
                    imgIcon.setImageResource(R.drawable.ic_warning_dark);
                }
                else {
                    imgIcon.setImageResource(R.drawable.ic_search_dark);
                }
                // Blocked numbers use the alternate accent colour with strike-through. Both
                // branches format the number the same way.
                if (isBlocked(item.getNumber())) {
                    final String styledString = "<font color='"+ ThemeManager.getAccentAltAttrValue(getContext()) +"'>" + AppUtils.formatParenthesizedNumber(getContext(), item.getNumber()) + "</font>";
                    txtRow1.setText(Html.fromHtml(styledString));
                    txtRow1.setPaintFlags(txtRow1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                }
                else {
                    final String styledString = "<font color='"+ ThemeManager.getAccentAttrValue(getContext()) +"'>" + AppUtils.formatParenthesizedNumber(getContext(), item.getNumber()) + "</font>";
                    txtRow1.setText(Html.fromHtml(styledString));
                }
                // Time and name are plain text, unlike the HTML first row.
                txtRow2.setText(item.formatTime());
                txtRow3.setText(item.getName());
                // row4 is set only for a non-blank description. Otherwise it keeps the layout's
                // default, which is safe because the row is fresh.
                if (!AppUtils.isBlank(item.getDescription())) {
                    txtRow4.setText(item.getDescription());
                }
                // Uses getCount with the same positive-only rule as call-log rows: zero or less
                // hides the icon and the count.
                if (item.getCount() > 0) {
                    imgComment.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.VISIBLE);
                    txtComment.setText(String.valueOf(item.getCount()));
                }
                else {
                    imgComment.setVisibility(View.GONE);
                    txtComment.setVisibility(View.GONE);
                }
                // The listener captures position; showRecentMenu reads the RecentItem again from
                // it.
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        showRecentMenu(view, position);
                    }
                });
            }

            // folder: icon and name
            if (i.getType() == 2) {
                // Types 2 and 3 both cast to FileItem; 2 uses the one-line layout, while 3 uses
                // the two-line layout with the size text.
                final FileItem item = (FileItem)i;
                row = inflater.inflate(R.layout.item_img_abc_1, null);
                ImageView imgAvatar = (ImageView) row.findViewById(R.id.image);
                TextView txtTitle = (TextView) row.findViewById(R.id.row1);
                imgAvatar.setImageResource(item.getIconId());
                txtTitle.setText(item.getName());
            }
            // file: icon, name and size
            if (i.getType() == 3) {
                final FileItem item = (FileItem)i;
                row = inflater.inflate(R.layout.item_img_abc_2, null);
                ImageView imgAvatar = (ImageView) row.findViewById(R.id.image);
                TextView txtTitle = (TextView) row.findViewById(R.id.row1);
                TextView txtSubtitle = (TextView) row.findViewById(R.id.row2);
                imgAvatar.setImageResource(item.getIconId());
                txtTitle.setText(item.getName());
                txtSubtitle.setText(item.getSizeText());
            }
            if (i.getType() == 8) {
                // Type 8 separators always use the left-aligned layout and only their content
                // changes when blank.
                final SeparatorItem item = (SeparatorItem)i;
                row = inflater.inflate(R.layout.item_sep_left, null);
                final TextView txtTitle = (TextView)row.findViewById(R.id.title);
                // Separator rows get no click or long-click handling of their own.
                row.setOnClickListener(null);
                row.setOnLongClickListener(null);
                row.setLongClickable(false);
                // A blank separator keeps its height but becomes transparent with no title.
                if (item.isBlank()) {
                    row.setBackgroundResource(android.R.color.transparent);
                    txtTitle.setText("");
                }
                else {
                    txtTitle.setText(item.getTitle());
                }
            }
            if (i.getType() == 9) {
                final SeparatorItem item = (SeparatorItem)i;
                // Blank type 9 items use the blank layout; others use the centred title layout.
                if (item.isBlank()) {
                    // Both separator layouts must contain R.id.title, even the blank one, since it
                    // is looked up and cleared.
                    row = inflater.inflate(R.layout.item_sep_blank, null);
                    final TextView txtTitle = (TextView)row.findViewById(R.id.title);
                    row.setOnClickListener(null);
                    row.setOnLongClickListener(null);
                    row.setLongClickable(false);
                    row.setBackgroundResource(android.R.color.transparent);
                    txtTitle.setText("");
                }
                else {
                    row = inflater.inflate(R.layout.item_sep_center, null);
                    final TextView txtTitle = (TextView)row.findViewById(R.id.title);
                    row.setOnClickListener(null);
                    row.setOnLongClickListener(null);
                    row.setLongClickable(false);
                    txtTitle.setText(item.getTitle());
                }
            }
            // theme item chooser layout
            if (i.getType() == 13) {
                final ThemeSwatchItem item = (ThemeSwatchItem)i;
                // Theme chooser row: a name plus four swatch views whose backgrounds are colour
                // ints taken directly from the item.
                row = inflater.inflate(R.layout.item_theme_choose, null);
                TextView title = (TextView)row.findViewById(R.id.name);
                TextView swatch1 = (TextView)row.findViewById(R.id.swatch1);
                TextView swatch2 = (TextView)row.findViewById(R.id.swatch2);
                TextView swatch3 = (TextView)row.findViewById(R.id.swatch3);
                TextView swatch4 = (TextView)row.findViewById(R.id.swatch4);
                title.setText(item.getName());
                swatch1.setBackgroundColor(item.getSwatch1Color());
                swatch2.setBackgroundColor(item.getSwatch2Color());
                swatch3.setBackgroundColor(item.getSwatch3Color());
                swatch4.setBackgroundColor(item.getSwatch4Color());
            }
            // FAQs
            if (i.getType() == 15) {
                // FAQ row: title and subtitle text plus an optional icon on the action view.
                final LabelItem item = (LabelItem)i;
                row = inflater.inflate(R.layout.item_faq, null);
                TextView txtRow1 = (TextView)row.findViewById(R.id.row1);
                TextView txtRow2 = (TextView)row.findViewById(R.id.row2);
                ImageView imgIcon = (ImageView)row.findViewById(R.id.action);
                txtRow1.setText(item.getTitle());
                txtRow2.setText(item.getSubtitle());
                // 0 means no icon, leaving the layout's default.
                if (item.getIconId() != 0) {
                    imgIcon.setImageResource(item.getIconId());
                }
            }
        }

        // For a null item or an unmatched type this is convertView unchanged, which may be null.
        return row;
    }

}
