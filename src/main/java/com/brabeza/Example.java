package com.brabeza;

import java.util.Date;
import java.util.Locale;

/**
 * Opens the project file named on the command line and prints what was loaded.
 */
public class Example {
    /**
     * Run the example.
     * @param args The name of a .mpp, .mpt, .xml or .planner file.
     * @throws ProjectLoadException if the file cannot be opened.
     */
    public static void main(String[] args) throws ProjectLoadException {
        // A Planner import takes the currency of the default locale, which must name a country.
        if (Locale.getDefault().getCountry().isEmpty())
            Locale.setDefault(Locale.US);
        ProjectLoader loader = new ProjectLoader().open(args[0], true);
        DateFormatter dates = loader.getDateFormatter();
        System.out.println("Project: " + loader.getProjectName());
        System.out.println("Tasks: " + loader.getTasks().size());
        for (TaskWrapper tw : loader.getTasks()) {
            StringBuilder links = new StringBuilder();
            for (SuccessorLink link : ((SuccessorList) tw.getValue(9)).getLinks())
                links.append(' ').append(link.getTask().getUniqueId()).append(link.getType())
                        .append(link.getLag());
            System.out.printf("  %d level %s wbs %s %s | %s - %s | cost %.2f | after:%s%n",
                    tw.getUniqueId(), tw.getValue(8), tw.getValue(10), tw.getTask().getName(),
                    format(dates, tw.getStart()), format(dates, tw.getFinish()), tw.getValue(27), links);
        }
        System.out.println("Resources: " + loader.getResourceList().size());
        for (ResourceWrapper rw : loader.getResourceList()) {
            System.out.printf("  %s (%.2f/h)%n", rw.getName(), rw.getCostRate().getAmount());
            for (AssignmentWrapper aw : rw.getAssignments())
                System.out.printf("    %s: %.2f%n", aw.getTask().getTask().getName(), aw.getCost());
        }
        System.out.println("Calendars: " + loader.getCalendars().size());
        for (ProjectWorkCalendar cal : loader.getCalendars())
            System.out.println("  " + cal.getName() + (null == cal.getBaseCalendar() ? ""
                    : " (from " + cal.getBaseCalendar().getName() + ")"));
        System.out.println("Views: " + loader.getViews().size());
        for (ViewWrapper view : loader.getViews())
            System.out.println("  " + view.getName() + ": " + view.getTasks().size() + " tasks");
        System.out.println("Today: " + format(dates, new Date()));
    }

    private static String format(DateFormatter dates, Date date) {
        if (null == date)
            return "-";
        return null == dates ? date.toString() : dates.format(date);
    }
}
