/*
 * Keeps lists shared across the app as public static fields. The loaders replace plans and details
 * with new lists, so a reader should fetch the field again after each load rather than hold the
 * old reference.
 */
package com.almeza.plan.store;

import com.almeza.plan.model.DetailEntry;
import com.almeza.plan.model.Plan;
import com.almeza.plan.model.PlanItem;
import com.almeza.plan.model.PlanRecord;
import com.almeza.plan.model.PlanSummary;

import java.util.ArrayList;
import java.util.List;

public class PlanStore {
    public static List<PlanItem> items = new ArrayList<>();
    public static List<Plan> plans = new ArrayList<>();
    public static List<PlanSummary> summaries = new ArrayList<>();
    public static List<DetailEntry> details = new ArrayList<>();
    public static List<PlanRecord> titles = new ArrayList<>();
}
