package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for SuperNova-Emoji's EmojIconActions (library not served): the emoji button switches between the
 * keyboard and a panel of emoji at the bottom of the root view; a tapped emoji is typed into the EditText, and the
 * button shows the keyboard icon while the panel is open and the smiley icon otherwise.
 */
public class EmojIconActions {

    private final Context context;
    private final View rootView;
    private final EmojiconEditText emojiconEditText;
    private final ImageView emojiButton;
    private int keyboardIcon;
    private int smileyIcon;
    private PopupWindow popup;

    public EmojIconActions(Context ctx, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.context = ctx;
        this.rootView = rootView;
        this.emojiconEditText = emojiconEditText;
        this.emojiButton = emojiButton;
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
    }

    /** Wires the emoji button. */
    public void ShowEmojIcon() {
        showIcon(smileyIcon);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    showPopup();
                }
            }
        });
    }

    private void showIcon(int icon) {
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }

    private void showPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        if (rootView.getWindowToken() == null) {
            return;
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        showIcon(keyboardIcon);
    }

    private PopupWindow createPopup() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#F5F5F5"));

        final List<String> emojis = new ArrayList<>();
        // Only one fixed range of code points is offered, in a single grid. The library's popup
        // instead pages through several emoji categories and recently used emoji.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emojis.add(new String(Character.toChars(cp)));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setVerticalSpacing((int) (4 * density));
        grid.setAdapter(new ArrayAdapter<String>(context, 0, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv.setText(getItem(position));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input(emojis.get(position));
            }
        });
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView backspace = new TextView(context);
        backspace.setText("⌫");
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconEditText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (56 * density), (int) (40 * density));
        lp.gravity = Gravity.END;
        panel.addView(backspace, lp);

        // The panel has a fixed height of 250 dp here, where the library's popup takes the height
        // of the soft keyboard.
        PopupWindow window = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, (int) (250 * density), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showIcon(smileyIcon);
            }
        });
        return window;
    }

    /** Types the emoji over the selection, or at the cursor. */
    private void input(String emoji) {
        Editable text = emojiconEditText.getText();
        if (text == null) {
            return;
        }
        int start = Math.max(emojiconEditText.getSelectionStart(), 0);
        int end = Math.max(emojiconEditText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
    }

    private void showKeyboard() {
        emojiconEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(emojiconEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(emojiconEditText.getWindowToken(), 0);
        }
    }
}
