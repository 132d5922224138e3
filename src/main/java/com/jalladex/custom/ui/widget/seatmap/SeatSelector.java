package com.jalladex.custom.ui.widget.seatmap;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.Seat;

import util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The seat choice rules: sign in first, at most four seats (fewer on a promo show), a couple seat
 * is taken or left with its partner, no single free seat may be left beside a chosen one, and the
 * best seats are the free run of the best total priority.
 */
public class SeatSelector {
    public static final int MAX_SEATS = 4;

    // Actions reported to SeatMapLayout.OnSeatSelectionListener.
    public static final int ACTION_NONE = -1;
    public static final int ACTION_CHANGED = 0;
    public static final int ACTION_MAX_SEATS = 2;
    public static final int ACTION_PROMO_LIMIT = 3;
    public static final int ACTION_LOGIN = 4;

    private final SeatMapState state;
    // Seats that have a partner, by sitid.
    private final HashMap<String, Seat> relatedSeats = new HashMap<String, Seat>();

    SeatSelector(SeatMapState state) {
        this.state = state;
    }

    public void reset() {
        relatedSeats.clear();
    }

    public void clearSelected() {
        state.selectedSeats.clear();
    }

    public void addRelatedSeat(Seat seat) {
        relatedSeats.put(seat.getSitid(), seat);
    }

    /**
     * Chooses or drops the seat at this cell with its partner and returns the action to report.
     */
    public int toggle(int index) {
        // A missing map or an index outside it reports nothing instead of throwing.
        if (state.seats == null || index < 0 || index >= state.seats.length) {
            return ACTION_NONE;
        }
        Seat seat = state.seats[index];
        if (seat == null || !seat.isFree()) {
            return ACTION_NONE;
        }
        // Sign-in is asked only after the seat is known to be free, so tapping a taken seat never
        // asks.
        if (FormatUtil.isEmpty(AppContext.getInstance().account.getUserId())) {
            return ACTION_LOGIN;
        }
        List<Seat> group = group(seat);
        // Dropping takes the seat and its free partner together, and no limit is checked.
        if (state.selectedSeats.contains(seat)) {
            state.selectedSeats.removeAll(group);
            return ACTION_CHANGED;
        }
        // The partner counts too: with three chosen, a couple seat makes five and gets
        // ACTION_MAX_SEATS.
        int count = state.selectedSeats.size() + group.size();
        // This is checked before MAX_SEATS, so when both are passed the promo action is reported.
        // A limit of 0 refuses every seat.
        if (SeatMapState.maxPerPerson >= 0 && count > SeatMapState.maxPerPerson) {
            return ACTION_PROMO_LIMIT;
        }
        if (count > MAX_SEATS) {
            return ACTION_MAX_SEATS;
        }
        state.selectedSeats.addAll(group);
        return ACTION_CHANGED;
    }

    /**
     * True when seats are chosen and none of them leaves a single free seat between itself and a
     * taken seat, another chosen seat or the end of the row.
     */
    public boolean isSelectionValid() {
        return !state.selectedSeats.isEmpty() && isValid(state.selectedSeats);
    }

    /**
     * Chooses the run of count free seats side by side in one row, all in the best area (priority
     * above 0), with the highest total priority; a tie goes to the run nearest the middle. A run
     * must hold both halves of a couple seat and leave no single seat. Nothing is chosen when no
     * run fits.
     */
    public void selectBest(int count) {
        List<Seat> best = null;
        // best == null covers the first run that fits, whatever its score.
        int bestScore = 0;
        int bestDistance = 0;
        for (int row = 0; row < state.rows; row++) {
            for (int column = 0; column + count <= state.columns; column++) {
                List<Seat> run = new ArrayList<Seat>();
                int score = 0;
                for (int i = 0; i < count; i++) {
                    Seat seat = seatAt(row, column + i);
                    // A gap, a taken seat or a seat outside the best area breaks the run.
                    if (seat == null || !seat.isFree() || seat.getPriority() <= 0) {
                        run = null;
                        break;
                    }
                    run.add(seat);
                    score += seat.getPriority();
                }
                if (run == null || !hasPartners(run) || !isValid(run)) {
                    continue;
                }
                // This is twice the distance from the run's centre to the row's centre, kept in
                // integers. With 10 columns, a run of 2 at column 4 gives |8 + 2 - 10| = 0, and at
                // column 3 it gives 2.
                int distance = Math.abs(2 * column + count - state.columns);
                // Only a strictly better run replaces the best. On equal score and distance the
                // first found wins: lowest row, then leftmost.
                if (best == null || score > bestScore || (score == bestScore && distance < bestDistance)) {
                    best = run;
                    bestScore = score;
                    bestDistance = distance;
                }
            }
        }
        if (best != null) {
            // Adds to the seats already chosen; the selection is not cleared here.
            state.selectedSeats.addAll(best);
        }
    }

    private List<Seat> group(Seat seat) {
        List<Seat> group = new ArrayList<Seat>();
        group.add(seat);
        Seat partner = partnerOf(seat);
        // A taken partner is left out, so the free half of a couple seat can be chosen alone.
        // partner != seat covers a seat listed as its own partner.
        if (partner != null && partner != seat && partner.isFree()) {
            group.add(partner);
        }
        return group;
    }

    private Seat partnerOf(Seat seat) {
        if (FormatUtil.isEmpty(seat.getRelation_sit())) {
            return null;
        }
        // Only seats given to addRelatedSeat are found, and reset() forgets them all.
        return relatedSeats.get(seat.getRelation_sit());
    }

    private boolean hasPartners(List<Seat> run) {
        for (Seat seat : run) {
            Seat partner = partnerOf(seat);
            // A taken partner does not block the run.
            if (partner != null && partner.isFree() && !run.contains(partner)) {
                return false;
            }
        }
        return true;
    }

    private boolean isValid(List<Seat> selection) {
        for (Seat seat : selection) {
            // Position comes from the seat's ordinate strings, not its index in seats. An
            // unreadable ordinate parses as 0.
            int row = FormatUtil.parseInt(seat.getOrdinate_vertical());
            int column = FormatUtil.parseInt(seat.getOrdinate_horizontal());
            if (leavesSingle(selection, row, column, -1) || leavesSingle(selection, row, column, 1)) {
                return false;
            }
        }
        return true;
    }

    private boolean leavesSingle(List<Seat> selection, int row, int column, int step) {
        // True when the next seat that way is open and the one after it is not. Then one seat is
        // stranded between the selection and a taken seat, a chosen seat or the row's end. Two
        // open seats side by side are allowed.
        return isOpen(selection, row, column + step) && !isOpen(selection, row, column + 2 * step);
    }

    // A free seat that is not in the selection.
    private boolean isOpen(List<Seat> selection, int row, int column) {
        Seat seat = seatAt(row, column);
        return seat != null && seat.isFree() && !selection.contains(seat);
    }

    private Seat seatAt(int row, int column) {
        // Outside the grid counts as no seat, and isOpen treats that as closed, so the row's ends
        // act as walls.
        if (state.seats == null || row < 0 || row >= state.rows || column < 0 || column >= state.columns) {
            return null;
        }
        return state.seats[row * state.columns + column];
    }
}
