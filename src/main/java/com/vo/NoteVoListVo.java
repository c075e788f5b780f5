/*
 * Wraps a list of NoteVo objects in one object; the stored list is returned as is and stays null
 * after the no-argument constructor.
 */
package com.vo;

import java.util.List;

public class NoteVoListVo {

    private List<NoteVo> noteVoList;

    public NoteVoListVo(List<NoteVo> noteVoList) {
        this.noteVoList = noteVoList;
    }

    public NoteVoListVo() {
        super();
    }

    public List<NoteVo> getNoteVoList() {
        return noteVoList;
    }

    public void setNoteVoList(List<NoteVo> noteVoList) {
        this.noteVoList = noteVoList;
    }
}
