/*
 * Sorts the same three nodes with each code of ShowSortStyle.doSortForFileNode and compares the
 * names in order. The nodes differ in name case, time, type and size, so each order is distinct.
 * nodes() builds a fresh list on each call, since the sort changes the list it is given.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The orders that the file lists' sort menu (ShowSortStyle) and the timeline (ComparatorFile) give. */
@RunWith(RobolectricTestRunner.class)
public class SortRulesTest {

    private static FileNode node(String name, long time, String type, long size) {
        FileNode n = new FileNode();
        n.setmFileName(name);
        n.setTimtTag(time);
        n.setmFileType(type);
        n.setmFileSizeLong(String.valueOf(size));
        return n;
    }

    private static List<FileNode> nodes() {
        return new ArrayList<>(Arrays.asList(
                node("beta.txt", 3000L, "txt", 10L),
                node("Alpha.mp3", 1000L, "mp3", 300L),
                node("gamma.jpg", 2000L, "jpg", 20L)));
    }

    private static String names(List<FileNode> list) {
        StringBuilder b = new StringBuilder();
        for (FileNode n : list) {
            b.append(n.getmFileName()).append(' ');
        }
        return b.toString().trim();
    }

    private static String sorted(int type) {
        List<FileNode> list = nodes();
        ShowSortStyle.doSortForFileNode(list, type);
        return names(list);
    }

    @Test
    public void nameSortIgnoresCaseAndBothDirections() {
        assertEquals("Alpha.mp3 beta.txt gamma.jpg", sorted(204));
        assertEquals("gamma.jpg beta.txt Alpha.mp3", sorted(203));
    }

    @Test
    public void timeTypeAndSizeSorts() {
        // Times are 3000, 2000 and 1000, so 201 puts the newest first and 202 the oldest first.
        // 205 orders the types jpg, mp3, txt. Sizes 10, 20 and 300 come out largest first for 208
        // and smallest first for 207.
        assertEquals("beta.txt gamma.jpg Alpha.mp3", sorted(201));
        assertEquals("Alpha.mp3 gamma.jpg beta.txt", sorted(202));
        assertEquals("gamma.jpg Alpha.mp3 beta.txt", sorted(205));
        assertEquals("Alpha.mp3 gamma.jpg beta.txt", sorted(208));
        assertEquals("beta.txt gamma.jpg Alpha.mp3", sorted(207));
    }

    @Test
    public void unknownSortKeepsOrderAndTimelineIsNewestFirst() {
        // An unknown code leaves the list as built.
        assertEquals("beta.txt Alpha.mp3 gamma.jpg", sorted(999));
        List<FileNode> list = nodes();
        // ComparatorFile puts the largest time tag first, the same order as code 201.
        Collections.sort(list, new ComparatorFile());
        assertEquals("beta.txt gamma.jpg Alpha.mp3", names(list));
    }
}
