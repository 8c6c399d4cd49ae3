package com.valrivio.fuzeapp.ui.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowChatRequestedEvent;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowProfileRequestedEvent;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;

/**
 * The recent activity board: the user's recent activity, with the conversation or profile asked
 * for shown in its {@link ProfileChatContainer}.
 */
public class InboxFragment extends Fragment {

    private ProfileChatContainer mProfileChatContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfileChatContainer = view.findViewById(R.id.profile_chat_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProfileChatContainer = null;
    }

    /**
     * The chat/profile container, or null while the board has no view.
     */
    public ProfileChatContainer getProfileChatContainer() {
        return mProfileChatContainer;
    }

    public void onShowChatRequestedEvent(ShowChatRequestedEvent event) {
        if (mProfileChatContainer != null) {
            mProfileChatContainer.showChatFragment();
        }
    }

    public void onShowProfileRequestedEvent(ShowProfileRequestedEvent event) {
        if (mProfileChatContainer != null) {
            mProfileChatContainer.showProfileFragment();
        }
    }
}
