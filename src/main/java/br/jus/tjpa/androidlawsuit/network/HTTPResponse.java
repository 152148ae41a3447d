package br.jus.tjpa.androidlawsuit.network;

/**
 * Resposta de uma requisicao HTTP sincrona: o codigo de status e o corpo. Sem resposta do
 * servidor (falha de conexao) o status fica 0 e o corpo vazio.
 */
public class HTTPResponse {

	private int		status;
	private String	reponse;

	public HTTPResponse() {
		status  = 0;
		reponse = "";
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReponse() {
		return reponse;
	}

	public void setReponse(String reponse) {
		this.reponse = reponse;
	}
}
