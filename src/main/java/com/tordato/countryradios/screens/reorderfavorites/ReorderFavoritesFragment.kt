/*
 * Runs the screen for reordering and deleting favorites. onCreateView puts the adapter on a
 * vertical RecyclerView, attaches the drag helper and sets the save and cancel listeners.
 * onViewCreated then observes the view model's favorites and UI events and asks it to load. The
 * adapter's mutableItems list is the state every edit shares: a drag swaps entries in it and a
 * delete removes one. Each edit is followed by the matching notify call, so the list animates
 * without being rebound. Deleted ids collect in deleteIds until the save listener reads them.
 */
package com.tordato.countryradios.screens.reorderfavorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordato.countryradios.databinding.CrFragmentReorderFavoritesBinding
import java.util.Collections

/**
 * Reorders and deletes favorites: rows are dragged by their handle, deletions are collected in
 * deleteIds, and both are saved together through the view model.
 */
class ReorderFavoritesFragment : Fragment(), ReorderFavoritesAdapter.UserActions {

    /**
     * Scoped to this fragment by viewModels(), so the same instance outlives view recreation
     * within the fragment.
     */
    internal val viewModel: ReorderFavoritesViewModel by viewModels()
    /**
     * Null until onCreateView runs, which is why every use goes through a null-safe let.
     */
    internal var adapter: ReorderFavoritesAdapter? = null
    /**
     * Ids removed on screen so far, in deletion order; nothing is taken off this list when a row
     * is dragged.
     */
    internal val deleteIds: MutableList<Long> = mutableListOf()

    /**
     * Allows dragging up and down only; the swipe flags are 0, so onSwiped is never triggered and
     * stays empty.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            adapter?.let {
                // ItemTouchHelper calls onMove as the dragged row passes each neighbour, so a drag
                // from 0 to 3 arrives as swaps 0↔1, 1↔2, 2↔3, which together carry the item down
                // three places in mutableItems.
                Collections.swap(it.mutableItems, from, to)
                it.notifyItemMoved(from, to)
            }
            // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
            // row at its new position.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CrFragmentReorderFavoritesBinding.inflate(inflater, container, false)
        // The fragment passes itself as UserActions, so row handles call back into onDragStart and
        // onDelete below.
        adapter = ReorderFavoritesAdapter(requireContext(), this)
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = adapter
        itemTouchHelper.attachToRecyclerView(binding.rvList)
        binding.save.setOnClickListener(ReorderFavoritesFragmentSaveClickListener(this))
        binding.cancel.setOnClickListener(ReorderFavoritesFragmentCloseClickListener(this))
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and never reach an adapter from an old view.
        viewModel.favorites.observe(viewLifecycleOwner, ReorderFavoritesFragmentLoadObserver(this))
        viewModel.uiEvent.observe(viewLifecycleOwner, ReorderFavoritesFragmentUiEventObserver(this))
        viewModel.loadFavorites()
    }

    override fun onDragStart(viewHolder: ReorderFavoritesAdapter.ViewHolder) {
        // Starts the drag at once for the touched holder, without waiting for a long press.
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onDelete(id: Long, position: Int) {
        // The position must be the row's current index in mutableItems: deleting position 1 of [A,
        // B, C] leaves [A, C], so a later delete of C arrives as position 1.
        deleteIds += id
        adapter?.let {
            it.mutableItems.removeAt(position)
            it.notifyItemRemoved(position)
        }
    }
}
