/*
 * Binds the search-files button for ChatSearchMessagesFragment on top of the parent fragment's
 * bindings. The constructor looks up the view by id and routes clicks through a debouncing
 * listener to onSearchMessagesButtonClick. unbind clears this class's target and listener before
 * the parent's bindings, and throws if called a second time.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class ChatSearchMessagesFragment_ViewBinding extends ChatSearchFragment_ViewBinding {

    //region Members
    private ChatSearchMessagesFragment target;
    private View searchMessagesButton;
    //endregion

    //region Public Constructor
    public ChatSearchMessagesFragment_ViewBinding(final ChatSearchMessagesFragment target, View view) {
        super(target, view);
        this.target = target;

        // findRequiredView throws when the id is absent; the text names the bound method in that
        // error.
        View search = Utils.findRequiredView(view, R.id.search_messages_button, "method 'onSearchMessagesButtonClick'");
        searchMessagesButton = search;
        search.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSearchMessagesButtonClick();
            }
        });
    }
    //endregion

    //region Override Methods
    @Override
    public void unbind() {
        if (this.target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.searchMessagesButton.setOnClickListener(null);
        this.searchMessagesButton = null;

        super.unbind();
    }
    //endregion
}
