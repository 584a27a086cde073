/*
 * Uses the child FragmentManager, so list and detail swap inside R.id.schedule_container without
 * touching the activity's back stack. The list is added once; later pages come in through
 * replaceFragment and go back through popFragment.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrenix.player.R;

/**
 * Right-menu schedule page (id 6): holds ScheduleListFragment, and the detail it opens, as child
 * fragments.
 */
public class ScheduleFragment extends ContainerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_schedule, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skips this when the container already holds a fragment, as after a restore, so the
		// restored page is not replaced by a new list.
		if (getChildFragmentManager().findFragmentById(R.id.schedule_container) == null) {
			replaceFragment(new ScheduleListFragment(), false);
		}
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Only pages added with true can be undone by popFragment; the first list is added without
		// a back-stack entry, so popping returns to it and never empties the container.
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.schedule_container, fragment);
		transaction.commit();
	}

	public void popFragment() {
		getChildFragmentManager().popBackStack();
	}
}
