/*
 * Sorts a FileNode list in place using a numeric sort code that picks the key (name, creation
 * time, type or size) and the direction. Each pair of codes gives the two directions of one key,
 * and an anonymous comparator switches on the code for every pair it compares.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * showStyle 显示的方式，比如时间等方式进行排序显示
 * <p/>
 * SortType: 201/202 时间，203/204 名称，205/206 类型，207/208 大小
 */
public class ShowSortStyle
{

    public static void doSortForFileNode(List<FileNode> list, final int sortType)
    {
        // Collections.sort is stable, so items that compare equal keep their input order; an
        // unknown sortType makes every pair compare as 0 and leaves the list unchanged.
        Collections.sort(list, new Comparator<FileNode>()
        {
            @Override
            public int compare(FileNode fileNode, FileNode t1)
            {
                // Odd and even codes do not mean the same direction for every key: for name and
                // time the odd code (203, 201) puts t1 first, giving reverse order, while for type
                // and size the odd code (205, 207) is ascending.
                if (sortType == 203)
                {
                    // Names are lowercased with the default locale, so the order ignores case but
                    // can vary with the device locale.
                    String a = t1.getmFileName().toLowerCase(Locale.getDefault());
                    String b = fileNode.getmFileName().toLowerCase(Locale.getDefault());
                    return a.compareTo(b);
                }
                else if (sortType == 204)
                {
                    String a = fileNode.getmFileName().toLowerCase(Locale.getDefault());
                    String b = t1.getmFileName().toLowerCase(Locale.getDefault());
                    return a.compareTo(b);
                }
                else if (sortType == 201)
                {
                    return Long.valueOf(t1.getmFileCreateTime()).compareTo(Long.valueOf(fileNode.getmFileCreateTime()));
                }
                else if (sortType == 202)
                {
                    return Long.valueOf(fileNode.getmFileCreateTime()).compareTo(Long.valueOf(t1.getmFileCreateTime()));
                }
                else if (sortType == 206)
                {
                    return t1.getmFileType().compareTo(fileNode.getmFileType());

                }
                else if (sortType == 205)
                {
                    return fileNode.getmFileType().compareTo(t1.getmFileType());
                }
                else if (sortType == 208)
                {
                    // Example under 208: for nodes of size 10 and 30, compare(10-node, 30-node) is
                    // Long(30).compareTo(10) > 0, so the larger file comes first.
                    return Long.valueOf(t1.getmFileSizeLong()).compareTo(Long.valueOf(fileNode.getmFileSizeLong()));
                }
                else if (sortType == 207)
                {
                    return Long.valueOf(fileNode.getmFileSizeLong()).compareTo(Long.valueOf(t1.getmFileSizeLong()));
                }
                return 0;
            }
        });
    }
}
