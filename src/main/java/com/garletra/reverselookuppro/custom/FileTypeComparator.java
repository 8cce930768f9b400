/*
 * Orders files so directories sort before everything else; two entries of the same kind compare
 * equal, so a stable sort keeps their existing order.
 */
package com.garletra.reverselookuppro.custom;

import java.io.File;
import java.util.Comparator;

public class FileTypeComparator implements Comparator<File>
{	
	@Override
	public int compare(File file0, File file1)
	{
		if (file0.isDirectory()==file1.isDirectory())
			return 0;
		if (file0.isDirectory() && !file1.isDirectory())
			return -1;
		return 1;
	}
	
}
