package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ha.R;
import com.ha.template.BaseCustomAdapter;
import com.ha.view.HaGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import quarovex.comm.gameapp.AppStart;

/**
 * ScrollLoader pages a list into a HaGridView with its loading and empty footers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollLoaderTest {

	private static class Adapter extends BaseCustomAdapter<String, TextView> {
		Adapter(Activity activity) {
			super(activity);
		}

		@Override protected int getItemLayout(int position) { return android.R.layout.simple_list_item_1; }
		@Override protected TextView initHolder(View view, int viewType) { return (TextView) view; }
		@Override protected void initView(TextView holder, String item, int position, ViewGroup parent) { holder.setText(item); }
	}

	private static ArrayList<String> items(int count) {
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < count; i++) list.add("item" + i);
		return list;
	}

	private static View footer(HaGridView grid, int index, int id) {
		ViewGroup frame = (ViewGroup) grid.getAdapter().getView(grid.getAdapter().getCount() - 2 + index, null, grid);
		return frame.findViewById(id);
	}

	@Test
	public void gridShowsTheListAPieceAtATimeAsItScrolls() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HaGridView grid = new HaGridView(activity, null);
		// Not laid out (one column until measured): the test scrolls it by hand.
		Adapter adapter = new Adapter(activity);
		List<Integer> pages = new ArrayList<>();
		ScrollLoader<String> loader = new ScrollLoader<>(activity, grid, adapter, (context, page, extra) -> {
			pages.add(page);
			return items(25);
		});
		loader.setAddLimit(10);

		loader.load();
		AppStart.runUntil(() -> adapter.getCount() == 10);
		assertEquals(10, adapter.getCount());
		assertEquals("item9", adapter.getItem(9));
		// items, then a row for the next-loading footer and one for the empty footer
		assertEquals(10 + 2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, footer(grid, 0, R.id.container).getVisibility());

		// Scrolling near the end reveals more; the list was asked for once.
		loader.onScroll(grid, 6, 6, grid.getAdapter().getCount());
		AppStart.runUntil(() -> adapter.getCount() == 20);
		loader.onScroll(grid, 16, 6, grid.getAdapter().getCount());
		AppStart.runUntil(loader::isLoadComplete);
		assertEquals(25, adapter.getCount());
		assertEquals(List.of(1), pages);
		assertEquals(View.GONE, footer(grid, 0, R.id.container).getVisibility());
	}

	@Test
	public void pagedModeAsksForTheNextPageAtTheEndUntilAnEmptyOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HaGridView grid = new HaGridView(activity, null);
		Adapter adapter = new Adapter(activity);
		List<Integer> pages = new ArrayList<>();
		ScrollLoader<String> loader = new ScrollLoader<>(activity, grid, adapter, (context, page, extra) -> {
			pages.add(page);
			ArrayList<String> rows = new ArrayList<>();
			for (int i = 0; page <= 3 && i < 5; i++) rows.add(page + "-" + i);
			return rows;
		});
		loader.setFullLoad(false);
		int[] loads = {0};
		loader.setOnLoadCompleteAction(() -> loads[0]++);

		loader.load();
		AppStart.runUntil(() -> loads[0] == 1);
		while (!loader.isLoadComplete() && loads[0] < 5) {
			int done = loads[0];
			loader.onScroll(grid, 0, grid.getAdapter().getCount(), grid.getAdapter().getCount());
			AppStart.runUntil(() -> loads[0] > done);
		}
		assertEquals(List.of(1, 2, 3, 4), pages);
		assertEquals(15, adapter.getCount());
		assertEquals("2-0", adapter.getItem(5));
		assertEquals("3-4", adapter.getItem(14));
	}

	@Test
	public void moreAfterASearchAsksWithTheSameCriteria() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HaGridView grid = new HaGridView(activity, null);
		List<Bundle> asked = new ArrayList<>();
		ScrollLoader<String> loader = new ScrollLoader<>(activity, grid, new Adapter(activity), (context, page, extra) -> {
			asked.add(extra);
			return new ArrayList<>(List.of(page + "-0"));
		});
		loader.setFullLoad(false);
		int[] loads = {0};
		loader.setOnLoadCompleteAction(() -> loads[0]++);

		Bundle query = new Bundle();
		query.putString("keyword", "공지");
		loader.search(query);
		AppStart.runUntil(() -> loads[0] == 1);
		loader.load();
		AppStart.runUntil(() -> loads[0] == 2);
		assertSame(query, asked.get(1));
	}

	@Test
	public void aSearchMadeWhileTheLastOneLoadsIsTheOneShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HaGridView grid = new HaGridView(activity, null);
		Adapter adapter = new Adapter(activity);
		List<String> asked = new CopyOnWriteArrayList<>();
		CountDownLatch slow = new CountDownLatch(1);
		ScrollLoader<String> loader = new ScrollLoader<>(activity, grid, adapter, (context, page, extra) -> {
			asked.add(extra.getString("keyword"));
			if (asked.size() == 1) {
				try { slow.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			}
			return new ArrayList<>(List.of(extra.getString("keyword") + page));
		});
		loader.setFullLoad(false);
		int[] loads = {0};
		loader.setOnLoadCompleteAction(() -> loads[0]++);

		Bundle first = new Bundle();
		first.putString("keyword", "old");
		loader.search(first);
		AppStart.runUntil(() -> asked.size() == 1);
		Bundle second = new Bundle();
		second.putString("keyword", "new");
		loader.search(second);
		slow.countDown();
		AppStart.runUntil(() -> loads[0] == 1);
		assertEquals(List.of("old", "new"), asked);
		assertEquals(1, adapter.getCount());
		assertEquals("new1", adapter.getItem(0));
	}

	@Test
	public void anEmptyOrFailedLoadShowsItsMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HaGridView grid = new HaGridView(activity, null);
		activity.setContentView(grid);
		Adapter adapter = new Adapter(activity);
		boolean[] fail = {true};
		ScrollLoader<String> loader = new ScrollLoader<>(activity, grid, adapter, (context, page, extra) -> fail[0] ? null : new ArrayList<>());
		loader.setEmptyMessage("글이 없습니다.");

		boolean[] failed = {false};
		loader.setOnConnectionFailedAction(() -> failed[0] = true);
		loader.load();
		AppStart.runUntil(() -> failed[0]);
		TextView message = (TextView) footer(grid, 1, R.id.emptyView);
		assertEquals(activity.getString(R.string.server_con_false_list_pull), message.getText().toString());

		fail[0] = false;
		loader.reload();
		AppStart.runUntil(loader::isLoadComplete);
		assertEquals("글이 없습니다.", message.getText().toString());
		assertEquals(View.VISIBLE, ((View) message.getParent()).getVisibility());
		assertTrue(adapter.getCount() == 0);
	}
}
