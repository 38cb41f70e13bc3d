package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import mirivo.audio.AudioPlayer;
import mirivo.audio.AudioPlayer.PlayerState;
import mirivo.model.Episode;
import mirivo.service.PodcastService;
import mirivo.ui.Theme;

/**
 * Barre de lecture en bas de la fenetre : episode en cours, etat, progression et commandes.
 * Garde la position d'ecoute via le service (pause, arret, changement d'episode, toutes les 5 s)
 * et marque ecoute un episode lu jusqu'a la fin.
 */
public class PlayerBarPanel extends JPanel implements AudioPlayer.PlayerListener {

    private static final long SAVE_EVERY_MS = 5000;
    /** La progression arrive toutes les 500 ms : a moins d'une seconde de la fin, l'episode est fini. */
    private static final long END_MARGIN_US = 1_000_000L;
    private static final String[] SPEEDS = { "0.75x", "1x", "1.25x", "1.5x", "2x" };

    private final AudioPlayer    player;
    private final PodcastService service;

    private JLabel  titleLabel;
    private JLabel  stateLabel;
    private JLabel  errorLabel;
    private JLabel  timeLabel;
    private JLabel  totalLabel;
    private JSlider seekSlider;
    private JButton playBtn;

    // Episode affiche et derniere progression recue (lus et ecrits sur le thread Swing)
    private Episode current;
    private long    posUs, totalUs;
    private long    lastSaveMs;
    private boolean updatingSlider;

    public PlayerBarPanel(AudioPlayer player, PodcastService service) {
        this.player  = player;
        this.service = service;
        buildUI();
        player.addListener(this);
    }

    private void buildUI() {
        setBackground(Theme.BG_CARD);
        setLayout(new BorderLayout(12, 0));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Theme.BORDER_COLOR), Theme.padding(8, 16)));

        // ── Gauche : episode et etat ───────────────────────────────────────
        JPanel info = new JPanel(new GridLayout(3, 1));
        info.setOpaque(false);
        info.setPreferredSize(new Dimension(260, 54));
        titleLabel = Theme.createLabel("Aucun episode", Theme.FONT_H3, Theme.TEXT_PRIMARY);
        stateLabel = Theme.createLabel("Arrete", Theme.FONT_SMALL, Theme.TEXT_SECONDARY);
        errorLabel = Theme.createLabel("", Theme.FONT_SMALL, Theme.ACCENT2);
        info.add(titleLabel); info.add(stateLabel); info.add(errorLabel);
        add(info, BorderLayout.WEST);

        // ── Centre : commandes + progression ───────────────────────────────
        JPanel center = new JPanel(new BorderLayout(0, 2));
        center.setOpaque(false);
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        btns.setOpaque(false);
        JButton prevBtn  = Theme.createGhostButton("◀◀");
        JButton backBtn  = Theme.createGhostButton("-15s");
        playBtn          = Theme.createAccentButton("▶");
        JButton stopBtn  = Theme.createGhostButton("■");
        JButton fwdBtn   = Theme.createGhostButton("+30s");
        JButton nextBtn  = Theme.createGhostButton("▶▶");
        prevBtn.addActionListener(e -> player.previous());
        backBtn.addActionListener(e -> skip(-15));
        playBtn.addActionListener(e -> togglePlay());
        stopBtn.addActionListener(e -> player.stop());
        fwdBtn.addActionListener(e -> skip(30));
        nextBtn.addActionListener(e -> player.next());
        btns.add(prevBtn); btns.add(backBtn); btns.add(playBtn);
        btns.add(stopBtn); btns.add(fwdBtn); btns.add(nextBtn);
        center.add(btns, BorderLayout.NORTH);

        JPanel progress = new JPanel(new BorderLayout(8, 0));
        progress.setOpaque(false);
        timeLabel  = Theme.createLabel("0:00", Theme.FONT_SMALL, Theme.TEXT_SECONDARY);
        totalLabel = Theme.createLabel("0:00", Theme.FONT_SMALL, Theme.TEXT_SECONDARY);
        // Position en pour mille de la duree ; seul un deplacement par l'utilisateur declenche seekTo.
        seekSlider = new JSlider(0, 1000, 0);
        seekSlider.setOpaque(false);
        seekSlider.addChangeListener(e -> {
            if (updatingSlider || seekSlider.getValueIsAdjusting() || totalUs <= 0) return;
            posUs = totalUs * seekSlider.getValue() / 1000;
            player.seekTo(posUs);
        });
        progress.add(timeLabel, BorderLayout.WEST);
        progress.add(seekSlider, BorderLayout.CENTER);
        progress.add(totalLabel, BorderLayout.EAST);
        center.add(progress, BorderLayout.SOUTH);
        add(center, BorderLayout.CENTER);

        // ── Droite : volume, vitesse, repetition ───────────────────────────
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        right.setOpaque(false);
        JSlider volume = new JSlider(0, 100, Math.round(player.getVolume() * 100));
        volume.setOpaque(false);
        volume.setPreferredSize(new Dimension(90, 24));
        volume.addChangeListener(e -> player.setVolume(volume.getValue() / 100f));
        JComboBox<String> speed = new JComboBox<>(SPEEDS);
        speed.setFont(Theme.FONT_SMALL);
        speed.setSelectedItem("1x");
        speed.addActionListener(e -> {
            String s = (String) speed.getSelectedItem();
            player.setPlaybackSpeed(Double.parseDouble(s.substring(0, s.length() - 1)));
        });
        JCheckBox repeat = new JCheckBox("Repeter");
        repeat.setOpaque(false);
        repeat.setFont(Theme.FONT_SMALL);
        repeat.setForeground(Theme.TEXT_SECONDARY);
        repeat.addActionListener(e -> player.setRepeatMode(
            repeat.isSelected() ? AudioPlayer.RepeatMode.ONE : AudioPlayer.RepeatMode.NONE));
        right.add(Theme.createLabel("Vol.", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        right.add(volume);
        right.add(speed);
        right.add(repeat);
        add(right, BorderLayout.EAST);
    }

    /** Pause / reprise ; a l'arret, relance l'episode courant. */
    private void togglePlay() {
        switch (player.getState()) {
            case PLAYING -> player.pause();
            case PAUSED  -> player.resume();
            case STOPPED -> { if (player.getCurrentEp() != null) player.play(player.getCurrentEp()); }
        }
    }

    /** La position affichee suit le saut tout de suite : un saut jusqu'a la fin compte comme fini. */
    private void skip(int seconds) {
        player.skip(seconds);
        if (totalUs > 0) posUs = Math.max(0, Math.min(totalUs, posUs + seconds * 1_000_000L));
    }

    /**
     * Enregistre la position de l'episode affiche. Le service travaille sur une copie relue, pour ne
     * pas ecraser ce qui a change depuis (favori, note...) ; l'episode de la file suit la position.
     */
    private void savePosition() {
        if (current == null || posUs <= 0) return;
        Episode ep = service.getEpisodeById(current.getId());
        if (ep == null) return;
        if (totalUs > 0 && posUs >= totalUs - END_MARGIN_US) service.markListened(ep, true);
        else service.savePosition(ep, (int) (posUs / 1_000_000L));
        current.setPositionSeconds(ep.getPositionSeconds());
        current.setListened(ep.isListened());
        // Fini : plus rien a enregistrer tant qu'une nouvelle progression n'arrive pas.
        if (ep.isListened()) posUs = 0;
        lastSaveMs = System.currentTimeMillis();
    }

    /** Temps et curseur, sans declencher de seekTo ; laisse le curseur a l'utilisateur qui le tire. */
    private void showTime(long pos, long total) {
        timeLabel.setText(fmt(pos));
        totalLabel.setText(fmt(total));
        if (seekSlider.getValueIsAdjusting()) return;
        updatingSlider = true;
        seekSlider.setValue(total > 0 ? (int) (pos * 1000 / total) : 0);
        updatingSlider = false;
    }

    private static String fmt(long us) {
        long s = us / 1_000_000L;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)
                         : String.format("%d:%02d", s / 60, s % 60);
    }

    // ── PlayerListener : appels venant d'autres threads ─────────────────────────

    @Override public void onStateChanged(PlayerState state) {
        SwingUtilities.invokeLater(() -> {
            stateLabel.setText(state == PlayerState.PLAYING ? "Lecture"
                             : state == PlayerState.PAUSED  ? "En pause" : "Arrete");
            playBtn.setText(state == PlayerState.PLAYING ? "❚❚" : "▶");
            if (state != PlayerState.PLAYING) savePosition();
        });
    }

    /** AudioPlayer.play s'arrete avant de changer d'episode : onStateChanged a deja garde la position. */
    @Override public void onEpisodeChanged(Episode ep) {
        SwingUtilities.invokeLater(() -> {
            current = ep;
            posUs = 0; totalUs = 0;
            showTime(0, 0);
            titleLabel.setText(ep != null ? ep.getTitle() : "Aucun episode");
            errorLabel.setText("");
        });
    }

    @Override public void onProgress(long pos, long total) {
        SwingUtilities.invokeLater(() -> {
            posUs = pos; totalUs = total;
            showTime(pos, total);
            if (player.getState() == PlayerState.PLAYING
                    && System.currentTimeMillis() - lastSaveMs >= SAVE_EVERY_MS) savePosition();
        });
    }

    @Override public void onError(String msg) {
        SwingUtilities.invokeLater(() -> errorLabel.setText(msg));
    }
}
