/*
 * Shows account users in a RecyclerView backed by a sorted list that always puts master users
 * first and then orders by user ID. submitState wraps each user from a ListState with its
 * clickable and selected flags and replaces the list contents, and the sorted list's callback then
 * notifies this adapter of the row changes. Binding reads the wrapped item at each position, sets
 * the row's click and selection state, sends taps back to the view model's select, and draws the
 * icon, the name or email, a styled suspended label and the alert icon.
 */
package com.midavo.mobile.aprivapay.users

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SortedList.BatchedCallback
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator.BaseDataObjectComparator
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapterItem
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.databinding.AccountUserListItemBinding
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapayplus.R
import java.util.Locale

/**
 * RecyclerView adapter that shows the list of account users.
 *
 */
class AccountUserListAdapter(private val listViewModel: ListViewModel<AccountUser>) : DataBindingAdapter<DataBindingHolder<AccountUserListItemBinding>>(), ListAdapter<AccountUser> {
    /**
     * Assigned once in the init block; it keeps items in comparator order and is the only source
     * for the item count and for binding.
     */
    private val data: BatchedSortedList<ListAdapterItem<AccountUser>>

    /**
     * Applies the provided [ListState] and updates the list contents.
     */
    override fun submitState(state: ListState<AccountUser>) {
        // Every submit rebuilds all wrappers from the state, so a change in clickability or
        // selection alone also produces new items; the resulting row notifications reach this
        // adapter through the callback built in init.
        data.replaceAll(state.items.map { ListAdapterItem(it, state.isClickable, state.isSelected(it.uniqueId)) })
    }

    override fun getItemCount(): Int = data.size()

    /**
     * Defines how each row is updated.
     */
    override fun onBindViewHolder(holder: DataBindingHolder<AccountUserListItemBinding>, position: Int) {
        val binding = holder.binding
        val item = data[position]

        binding.root.isClickable = item.isClickable
        binding.root.isFocusable = item.isClickable
        binding.root.isSelected = item.isSelected
        if (item.isClickable) {
            // Tapping a selectable row asks the view model to select that user, which opens it.
            // Rows that are not clickable need no handler.
            binding.root.setOnClickAction {
                listViewModel.select(item.item.uniqueId)
            }
        } else {
            // Holders are recycled, so a row that was clickable at an earlier position would keep
            // its old listener and select the wrong user unless it is cleared here.
            binding.root.setOnClickListener(null)
        }

        bindUserItem(binding, item.item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DataBindingHolder<AccountUserListItemBinding> {

        val binding =
            AccountUserListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return DataBindingHolder(binding)
    }

    /**
     * Sets up the sorted list of users.
     */
    init {
        // Set up the list comparison.
        val comparator = object : BaseDataObjectComparator<ListAdapterItem<AccountUser>>() {
            override fun areItemsTheSame(
                item1: ListAdapterItem<AccountUser>,
                item2: ListAdapterItem<AccountUser>
            ): Boolean {
                // Identity is the user ID only, so the same user with new flags or details counts
                // as the same row and is treated as changed rather than removed and re-added.
                return item1.item.userId == item2.item.userId
            }

            override fun compare(
                o1: ListAdapterItem<AccountUser>,
                o2: ListAdapterItem<AccountUser>
            ): Int {
                val user1 = o1.item
                val user2 = o2.item

                // Send the master user to the top always.
                val masterComparison = if (user1.isMasterUser && !user2.isMasterUser) {
                    -1
                } else if (!user1.isMasterUser && user2.isMasterUser) {
                    1
                } else {
                    0
                }

                // Example: master user 9 against non-master user 2 gives -1, so 9 sorts first
                // despite its higher ID; non-master users 3 and 7 tie on the master check and fall
                // through to userId, putting 3 first.
                return if (masterComparison == 0) {
                    user1.userId.compareTo(user2.userId)
                } else {
                    masterComparison
                }
            }
        }

        // The cast is needed because ListAdapterItem::class.java carries no generic type.
        // SortedListAdapterCallback(this) turns list changes into notifications on this adapter,
        // and BatchedCallback merges consecutive changes of the same kind before passing them on.
        val sortedItems = BatchedSortedList(
            @Suppress("UNCHECKED_CAST")
            (ListAdapterItem::class.java as Class<ListAdapterItem<AccountUser>>),
            BatchedCallback(object:
                SortedListAdapterCallback<ListAdapterItem<AccountUser>>(this) {
                override fun areItemsTheSame(
                    item1: ListAdapterItem<AccountUser>?,
                    item2: ListAdapterItem<AccountUser>?
                ): Boolean {
                    // Both arguments are expected to be non-null, and a null would throw here. All
                    // three callbacks defer to the comparator above, so the sorting and identity
                    // rules live in one place.
                    return comparator.areItemsTheSame(item1!!, item2!!)
                }

                override fun areContentsTheSame(
                    oldItem: ListAdapterItem<AccountUser>?,
                    newItem: ListAdapterItem<AccountUser>?
                ): Boolean {
                    return comparator.areContentsTheSame(oldItem!!, newItem!!)
                }

                override fun compare(
                    item1: ListAdapterItem<AccountUser>?,
                    item2: ListAdapterItem<AccountUser>?
                ): Int {
                    return comparator.compare(item1!!, item2!!)
                }
            })
        )

        this.data = sortedItems
    }

    /**
     * Populates the user item layout.
     */
    private fun bindUserItem(binding: AccountUserListItemBinding, user: AccountUser) {
        val resources = binding.root.resources
        val context = binding.root.context

        // Set icon based on whether this is a master or sub user.
        if (user.isMasterUser) {
            binding.userIcon.setBackgroundResource(R.drawable.admin_icon)
        } else {
            binding.userIcon.setBackgroundResource(R.drawable.user_icon)
        }

        var name = user.fullName

        // Display the email address in place of the name if the name isn't defined.
        if (name.isBlank()) {
            // Blank covers both empty and whitespace-only names, so either one falls back to the
            // email.
            name = user.email.toString()
        }

        // Add in a smaller "Suspended" status label if the user is suspended.
        if (user.accountDetails.status is AccountUserStatus.Suspended) {
            // Uppercased with the device locale; the span search below looks for this exact
            // casing.
            val statusString = resources.getString(R.string.Suspended).uppercase(Locale.getDefault())
            val text = resources.getString(
                R.string.EMAIL_PIPE_STATUS,
                name,
                statusString
            )
            // The span runs from the first match of the status string to the end of the text. For
            // example, with a 20-character text and the status found at 11, characters 11 to 19
            // are styled.
            val statusStart = text.indexOf(statusString, 0, false)
            val statusEnd = text.length

            // Style the status part of the text.
            val styleSpan = StyleSpan(android.graphics.Typeface.BOLD)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.negative))
            val sizeSpan = RelativeSizeSpan(0.75f)

            val spannableString = SpannableStringBuilder(text)
            // Inclusive on both ends, so text inserted at either edge of the status would take on
            // the same styles.
            spannableString.setSpan(styleSpan, statusStart, statusEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(colorSpan, statusStart, statusEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(sizeSpan, statusStart, statusEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            binding.nameAndStatus.text = spannableString

        } else {
            binding.nameAndStatus.text = name
        }

        // Show the alert icon only if the user has low quantity alert methods.
        if (user.lowQtyAlertMethods.isNotEmpty()) {
            binding.alertIcon.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so a recycled row that showed the icon drops both the
            // icon and its space.
            binding.alertIcon.visibility = View.GONE
        }
    }
}
