/*
 * Orders FileNode objects newest first by creation time; equal times compare as 0.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.Comparator;

/**
 * @description FileNode比较器，用于文件按时间降序排列
 */
public class ComparatorFile implements Comparator<FileNode>
{
    @Override
    public int compare(FileNode f1, FileNode f2)
    {

        // If f1 is older than f2, returning 1 places f1 after f2.
        if (f1.getmFileCreateTime() < f2.getmFileCreateTime())
        {
            return 1;
        }
        else if (f1.getmFileCreateTime() == f2.getmFileCreateTime())
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }
}
