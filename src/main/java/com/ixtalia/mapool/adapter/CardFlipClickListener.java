/*
 * Flips between a row's stacked views on each click, cycling in array order and wrapping around.
 * From Honeycomb on, it starts two inflated animators as one set, one rotating the current view
 * out and one rotating the next view in; older platforms just swap visibility.
 */
package com.ixtalia.mapool.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.ixtalia.mapool.R;

class CardFlipClickListener implements View.OnClickListener
{
	private final View[] cards;
	/**
	 * The shown view is cards[currentIndex % length], so with two cards the first click goes 0 to
	 * 1 and the next goes 1 to 0. An empty array makes the modulo throw ArithmeticException.
	 */
	private int currentIndex;

	private AnimatorSet flipOutAnimator;
	private AnimatorSet flipInAnimator;

	/**
	 * Creates a click listener that supports flipping the view or views
	 * supplied to it when clicked.
	 */
	CardFlipClickListener(Context context, View[] cards)
	{
		this.cards = cards;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			loadAnimators(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadAnimators(Context context)
	{
		flipOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
				R.animator.card_flip_left_out);
		flipInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
				R.animator.card_flip_left_in);

		// Nesting the in-animator inside the out-set lets one start() run both halves together.
		flipOutAnimator.playTogether(flipInAnimator);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void flipCards(View current, View next)
	{
		flipOutAnimator.end();
		// setTarget on a set also retargets its nested sets, including the in-animator, so the
		// in-target must be set after this line.
		flipOutAnimator.setTarget(current);
		flipInAnimator.setTarget(next);
		flipOutAnimator.start();
	}

	private void swapCards(View current, View next)
	{
		current.setVisibility(View.INVISIBLE);
		next.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{

		View current = this.cards[this.currentIndex % this.cards.length];
		this.currentIndex++;
		View next = this.cards[this.currentIndex % this.cards.length];

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			flipCards(current, next);
		}
		else
		{
			swapCards(current, next);
		}
	}
}
