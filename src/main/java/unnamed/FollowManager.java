/*
 * Gathers accounts page by page in the background, then fetches likers and commenters for each
 * account, merges them into per-run lists and groups them by key. fetchAccounts drives the flow:
 * it calls itself with each next cursor until the last page, then starts both loads and reports
 * the account count through the Listener. Each load counts the results that arrive on the main
 * thread and groups once every account has answered, passing the first item of the largest liker
 * group to the Listener. The accounts list and the saved lists are static and shared by every
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.gallerel.app.common.Util;
import com.gallerel.app.db.InstaDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 负责加载关注信息
 */

public class FollowManager {

    /**
     * The counters start at 1, not 0, so the result that finds the counter equal to the account
     * count is the last one. With 3 accounts, results one and two see 1 and 2 and increment;
     * result three sees 3 and triggers grouping.
     */
    public int completedLikers = 1;
    public int completedCommenters = 1;

    /**
     * Static, so every instance shares them; resetLists replaces both with new empty lists, and
     * nothing in this class fills them.
     */
    public static ArrayList<FollowItem> currentFollowers;
    public static ArrayList<FollowItem> currentFollowees;
    /**
     * Replaced at the start of each run. Observers add to whatever list the field holds when their
     * result arrives, so a result from an earlier run that is still in flight lands in the newer
     * list and advances the newer counter.
     */
    public ArrayList<FollowItem> likers = new ArrayList<>();
    public ArrayList<FollowItem> commenters = new ArrayList<>();

    /**
     * fetchAccounts clears this on the first page and appends each later page. Each load captures
     * its size once as the number of results to wait for.
     */
    public static ArrayList<Account> accounts = new ArrayList<>();
    public static List<FollowItem> savedFollowees;
    public static List<FollowItem> savedFollowers;

    /**
     * Receives the account count once paging ends and the top liker once grouping ends; when
     * reached through fetchAccounts and loadLikers, both calls happen on the main thread.
     */
    public Listener callback;

    public FollowManager(Listener callback) {
        this.callback = callback;
    }

    public interface Listener {
        void onCountChanged(Integer count);

        void onItemSelected(FollowItem item);
    }

    /**
     * Runs one background request per account in the static list. Results land on the main thread,
     * so the counter and likers are only touched there. If the list is empty, no request
     * starts and groupLikers never runs.
     */
    public final void loadLikers() {
        this.likers = new ArrayList<>();
        // Captured once, so accounts added later do not change how many results this run waits
        // for.
        final int total = accounts.size();
        this.completedLikers = 1;

        for (Account account : accounts) {
            Single.create(new SingleOnSubscribe<AccountPage>() {
                @Override
                public void subscribe(SingleEmitter<AccountPage> e) {
                    // Runs on an io thread; an exception thrown by getMediaLikers reaches onError
                    // below.
                    e.onSuccess(InstagramClient.getMediaLikers(account.getId()));
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<AccountPage>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(AccountPage accountPage) {
                            // A failed request counts as done, with no items.
                            if (accountPage.getUsers() != null) {
                                likers.addAll(accountPage.getUsers());
                            }
                            // 计数从 1 开始：最后一个结果到达时与总数相等
                            if (getCompletedLikers(FollowManager.this) == total) {
                                // Items in the merged list keep arrival order, which follows
                                // request completion and not the order of accounts.
                                groupLikers();
                            } else {
                                incrementCompletedLikers(FollowManager.this);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onSuccess(new AccountPage());
                        }
                    });

        }

    }

    /**
     * Same counting scheme as loadLikers, but on completedCommenters and commenters. Grouping
     * runs when the last of the accounts.size() results arrives.
     */
    public final void loadCommenters() {
        this.commenters = new ArrayList<>();
        final int total = accounts.size();
        this.completedCommenters = 1;

        for (Account account : accounts) {
            Single.create(new SingleOnSubscribe<AccountPage>() {
                @Override
                public void subscribe(SingleEmitter<AccountPage> e) {
                    e.onSuccess(InstagramClient.getCommentList(account.getId()));
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<AccountPage>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(AccountPage accountPage) {
                            if (accountPage.getUsers() != null) {
                                commenters.addAll(accountPage.getUsers());
                            }
                            // Same check as in loadLikers: with 2 accounts, the first result sees
                            // 1 and increments, and the second sees 2 and groups.
                            if (getCompletedCommenters(FollowManager.this) == total) {
                                groupCommenters();
                            } else {
                                incrementCompletedCommenters(FollowManager.this);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onSuccess(new AccountPage());
                        }
                    });

        }
    }


    /**
     * Maps each group key to the likers that share it, keeping their order in likers, then passes
     * the map to showTopGroup. An item present twice is added to its group twice.
     */
    public final void groupLikers() {
        HashMap<String, List<FollowItem>> groupedLikers = new HashMap<>();

        for (FollowItem liker : likers) {
            String key = liker.getGroupKey();

            if (groupedLikers.containsKey(key)) {
                groupedLikers.get(key).add(liker);
            } else {
                List<FollowItem> items = new ArrayList<>();
                items.add(liker);
                groupedLikers.put(key, items);

            }
        }

        showTopGroup(groupedLikers);
    }

    // 分组结果未被使用
    public final void groupCommenters() {
        Map<String, List<FollowItem>> groupedCommentedItems = new HashMap<>();

        for (FollowItem commentedItem : this.commenters) {
            String key = commentedItem.getGroupKey();

            if (groupedCommentedItems.containsKey(key)) {
                groupedCommentedItems.get(key).add(commentedItem);
            } else {
                List<FollowItem> items = new ArrayList<>();
                items.add(commentedItem);
                groupedCommentedItems.put(key, items);
            }
        }
    }

    public void loadAll(Context ctx) {
        resetLists();
        loadFolloweesFromDb(ctx);
        loadFollowersFromDb(ctx);
    }

    public final void resetLists() {
        currentFollowers = new ArrayList<>();
        currentFollowees = new ArrayList<>();
    }

    public final void loadFolloweesFromDb(Context ctx) {
        // Loads the rows flagged as followed into the static list; any non-null result, even an
        // empty one, stores true under "isFirst".
        savedFollowees = InstaDatabase.getInstance(ctx).userDao().findByFollowing(true);
        if (savedFollowees != null)
            Prefs.putBoolean(ctx, true, "isFirst");
    }

    public final void loadFollowersFromDb(Context ctx) {
        savedFollowers = InstaDatabase.getInstance(ctx).userDao().findByFollowedBy(false);
        if (savedFollowers != null)
            Prefs.putBoolean(ctx, true, "isFirst");
    }

    /**
     * cursor must not be null, and an empty string asks for the first page. Pages load one after
     * another: with three pages, calls run with an empty cursor, then each returned cursor in
     * turn, and the third page's empty next cursor starts the loads.
     */
    public void fetchAccounts(final String cursor, final Activity activity) {
        // The first page starts the list anew, so that a later main screen does not count twice.
        if (cursor.isEmpty()) {
            accounts.clear();
        }

        Single.create(new SingleOnSubscribe<AccountPage>() {
            @Override
            public void subscribe(SingleEmitter<AccountPage> e) {
                e.onSuccess(InstagramClient.getUserPosts(InstagramClient.getUserId(),
                        InstagramClient.getUserId(), InstagramClient.getSessionId(), cursor, activity));
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountPage>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountPage accountPage) {
                        // A failed page ends the sync without a count, since the list is not whole.
                        if (accountPage.getAccounts() == null) {
                            return;
                        }
                        accounts.addAll(accountPage.getAccounts());

                        if (accountPage.getNextCursor() == null || accountPage.getNextCursor().isEmpty()) {
                            // These calls only start requests whose results are delivered on the
                            // main thread after this handler returns, so onCountChanged below
                            // fires first.
                            startLoadLikers(FollowManager.this);
                            startLoadCommenters(FollowManager.this);
                            startFinishSync(FollowManager.this);

                            // 同步完成
                            callback.onCountChanged(accounts.size());
                        } else {

                            // The next page's request starts only after this page has been merged.
                            fetchAccounts(accountPage.getNextCursor(), activity);
                        }
                    }

                    // An error stops paging: no further page is requested, and neither the loads
                    // nor the count callback are reached.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    public final void finishSync() {
    }

    public static void startLoadLikers(FollowManager followManager) {
        followManager.loadLikers();
    }

    public static void startLoadCommenters(FollowManager followManager) {
        followManager.loadCommenters();
    }


    public static void startFinishSync(FollowManager followManager) {
        followManager.finishSync();
    }

    /**
     * Sorts a copy of the entries, largest group first. With sizes 2 and 5, compare returns 5 - 2
     * = 3, so the group of 5 goes first. Collections.sort is stable, so equal-sized groups keep
     * HashMap iteration order, which is undefined.
     */
    public List<Map.Entry<String, List<FollowItem>>> sortBySize(HashMap<String, List<FollowItem>> groups) {
        Set<Map.Entry<String, List<FollowItem>>> entries = groups.entrySet();
        List<Map.Entry<String, List<FollowItem>>> entryList = new ArrayList<>(entries);

        Collections.sort(entryList, new Comparator<Map.Entry<String, List<FollowItem>>>() {
            @Override
            public int compare(Map.Entry<String, List<FollowItem>> o1, Map.Entry<String, List<FollowItem>> o2) {
                int size1 = o1.getValue().size();
                int size2 = o2.getValue().size();
                return size2 - size1;
            }
        });

        return entryList;
    }

    public final void showTopGroup(HashMap<String, List<FollowItem>> groups) {
        List<Map.Entry<String, List<FollowItem>>> sortedGroups = sortBySize(groups);
        // Returns without a callback unless Util.hasEntries accepts both the sorted list and its
        // first group.
        if (!Util.hasEntries(sortedGroups) ||
                !Util.hasEntries(sortedGroups.get(0).getValue())) {
            return;
        }

        Map.Entry<String, List<FollowItem>> biggestGroup = sortedGroups.get(0);
        // The first item is the earliest one added to that group by groupLikers.
        FollowItem topItem = biggestGroup.getValue().get(0);
        callback.onItemSelected(topItem);
    }

    public static void triggerGroupLikers(FollowManager followManager) {
        followManager.groupLikers();
    }

    public static void triggerGroupCommenters(FollowManager followManager) {
        followManager.groupCommenters();
    }

    /**
     * incrementCompletedLikers returns the old value, so at 2 it returns 2 and leaves 3; the
     * callers here ignore the result.
     */
    public static int getCompletedLikers(FollowManager followManager) {
        return followManager.completedLikers;
    }

    public static int incrementCompletedLikers(FollowManager followManager) {
        return followManager.completedLikers++;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions but not a replacement made
     * by a new run.
     */
    public static ArrayList<FollowItem> getLikers(FollowManager followManager) {
        return followManager.likers;
    }

    public static int getCompletedCommenters(FollowManager followManager) {
        return followManager.completedCommenters;
    }

    public static int incrementCompletedCommenters(FollowManager followManager) {
        return followManager.completedCommenters++;
    }

    public static ArrayList<FollowItem> getCommenters(FollowManager followManager) {
        return followManager.commenters;
    }
}
