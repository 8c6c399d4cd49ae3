/*
 * Wraps the views of the contact-center agents layout in one object, so callers reach each child
 * through a typed final field instead of repeated lookups. Callers use one of the two inflate
 * methods, which build the view tree and pass it to bind, or they call bind directly on a tree
 * that is already inflated. bind resolves every required child and binds the three included
 * sub-layouts through their own binding classes. Only then does it run the private constructor.
 * The result holds references only, so later changes to the tree, such as removing a child, are
 * not reflected in the fields.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.fuzecc.widgets.SITPagerView;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Each public field is assigned once in the constructor and is non-null once bind returns, because
 * bind throws rather than pass a missing view.
 */
public final class ContactcenterYourAgentsFragmentBinding {
    /**
     * The inflated root itself, kept private and exposed through getRoot and getRootLayout; bind
     * casts it to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView agentCard;

    @NonNull
    public final FuzeTextView agentNumber;

    @NonNull
    public final FuzeTextView agentShowAll;

    @NonNull
    public final FuzeTextView agentsEmpty;

    /**
     * Holds a binding for an included sub-layout rather than a view, and that binding's children
     * were resolved by its own bind during this class's bind.
     */
    @NonNull
    public final ContactcenterAgentsHeaderBinding agentsHeader;

    @NonNull
    public final RecyclerView agentsRecyclerview;

    @NonNull
    public final ContactcenterYourAgentsEmptyFragmentBinding emptyScreen;

    @NonNull
    public final SITPagerView pagerBottom;

    @NonNull
    public final SITPagerView pagerTop;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout topSection;

    @NonNull
    public final ContactcenterAgentsTopsectionBinding topSectionContent;

    @NonNull
    public final FuzeTextView topSectionTitle;

    /**
     * Private, so bind is the only way to get an instance, and bind passes nothing it has not
     * checked for null.
     */
    private ContactcenterYourAgentsFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView agentCard, @NonNull FuzeTextView agentNumber,
            @NonNull FuzeTextView agentShowAll, @NonNull FuzeTextView agentsEmpty,
            @NonNull ContactcenterAgentsHeaderBinding agentsHeader,
            @NonNull RecyclerView agentsRecyclerview,
            @NonNull ContactcenterYourAgentsEmptyFragmentBinding emptyScreen,
            @NonNull SITPagerView pagerBottom, @NonNull SITPagerView pagerTop,
            @NonNull NestedScrollView scrollView, @NonNull LinearLayout topSection,
            @NonNull ContactcenterAgentsTopsectionBinding topSectionContent,
            @NonNull FuzeTextView topSectionTitle) {
        this.rootView = rootView;
        this.agentCard = agentCard;
        this.agentNumber = agentNumber;
        this.agentShowAll = agentShowAll;
        this.agentsEmpty = agentsEmpty;
        this.agentsHeader = agentsHeader;
        this.agentsRecyclerview = agentsRecyclerview;
        this.emptyScreen = emptyScreen;
        this.pagerBottom = pagerBottom;
        this.pagerTop = pagerTop;
        this.scrollView = scrollView;
        this.topSection = topSection;
        this.topSectionContent = topSectionContent;
        this.topSectionTitle = topSectionTitle;
    }

    @NonNull
    public View getRoot() {
        // Delegates to the typed accessor, so both return the same object: getRoot gives a plain
        // View, getRootLayout keeps the ConstraintLayout type.
        return getRootLayout();
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static ContactcenterYourAgentsFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached, so
        // the caller must attach it or use it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactcenterYourAgentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true: parent still lets the inflater
        // build matching layout params, while attaching happens by hand below, so bind receives
        // the layout's own root rather than the parent that a true flag would return.
        View root = inflater.inflate(R.layout.contactcenter_your_agents_fragment, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactcenterYourAgentsFragmentBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        // Labelled block: each failed lookup breaks out to the throw after it, and success returns
        // from inside, so the code after the block runs only on failure, with id holding the last
        // id tried.
        missingId: {
            // Lookups run in field-name order, so only the first missing view is named: with
            // agent_number and pager_top both absent, the message names agent_number.
            id = R.id.agent_card;
            // findChildViewById returns null when no view under rootView has the id; a view of the
            // wrong type instead makes the cast throw ClassCastException.
            CardView agentCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (agentCard == null) {
                break missingId;
            }

            id = R.id.agent_number;
            FuzeTextView agentNumber = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
            if (agentNumber == null) {
                break missingId;
            }

            id = R.id.agent_show_all;
            FuzeTextView agentShowAll = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
            if (agentShowAll == null) {
                break missingId;
            }

            id = R.id.agents_empty;
            FuzeTextView agentsEmpty = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
            if (agentsEmpty == null) {
                break missingId;
            }

            id = R.id.agents_header;
            View agentsHeader = ViewBindings.findChildViewById(rootView, id);
            if (agentsHeader == null) {
                break missingId;
            }
            // The included header is bound as soon as it is found, so if it lacks one of its own
            // children, its bind throws for that child before the remaining lookups here run.
            ContactcenterAgentsHeaderBinding binding_agentsHeader = ContactcenterAgentsHeaderBinding.bind(agentsHeader);

            id = R.id.agents_recyclerview;
            RecyclerView agentsRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (agentsRecyclerview == null) {
                break missingId;
            }

            id = R.id.empty_screen;
            View emptyScreen = ViewBindings.findChildViewById(rootView, id);
            if (emptyScreen == null) {
                break missingId;
            }
            ContactcenterYourAgentsEmptyFragmentBinding binding_emptyScreen = ContactcenterYourAgentsEmptyFragmentBinding.bind(emptyScreen);

            id = R.id.pager_bottom;
            SITPagerView pagerBottom = (SITPagerView) ViewBindings.findChildViewById(rootView, id);
            if (pagerBottom == null) {
                break missingId;
            }

            id = R.id.pager_top;
            SITPagerView pagerTop = (SITPagerView) ViewBindings.findChildViewById(rootView, id);
            if (pagerTop == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.top_section;
            LinearLayout topSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topSection == null) {
                break missingId;
            }

            id = R.id.top_section_content;
            View topSectionContent = ViewBindings.findChildViewById(rootView, id);
            if (topSectionContent == null) {
                break missingId;
            }
            ContactcenterAgentsTopsectionBinding binding_topSectionContent = ContactcenterAgentsTopsectionBinding.bind(topSectionContent);

            id = R.id.top_section_title;
            FuzeTextView topSectionTitle = (FuzeTextView) ViewBindings.findChildViewById(rootView, id);
            if (topSectionTitle == null) {
                break missingId;
            }

            // The root is cast only here, after all thirteen lookups have passed, so a root that
            // is not a ConstraintLayout throws ClassCastException rather than the missing-view
            // message.
            return new ContactcenterYourAgentsFragmentBinding((ConstraintLayout) rootView,
                    agentCard, agentNumber, agentShowAll, agentsEmpty, binding_agentsHeader,
                    agentsRecyclerview, binding_emptyScreen, pagerBottom, pagerTop, scrollView,
                    topSection, binding_topSectionContent, topSectionTitle);
        }
        // getResourceName gives the full package:type/entry name, for example one ending in
        // id/agent_card, so the message names the layout id instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
