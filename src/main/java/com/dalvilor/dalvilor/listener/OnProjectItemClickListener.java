/*
 * Separates plain clicks, which report only a position, from long clicks, which also pass the
 * Project.
 */
package com.dalvilor.dalvilor.listener;

import com.dalvilor.dalvilor.pojo.response.project.Project;

public interface OnProjectItemClickListener {
    void onProjectItemClick(int position);
    void onProjectItemLongClick(Project project, int position);
}
